/*
 * Opens a small dialog that lists store domains, with a text field and an OK button for adding
 * one. The constructor builds and opens the shell and then calls load, which reads domains from
 * StoreFolder and shows them decoded. Pressing OK encodes the typed name, creates the domain and
 * reloads the list. Selecting a list item resolves that store's folder under data.store, fires a
 * StoreEvent to the first listener that takes it, and closes the dialog. Names are encoded again
 * before every StoreFolder call or folder lookup, so lookups depend on enUnicode reversing
 * deUnicode.
 */
package org.valrorix.veis.impl.ui.publisher;

import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.valrorix.veis.impl.core.io.base.UtilFile;
import org.valrorix.veis.impl.core.io.local.StoreFolder;
import org.valrorix.veis.impl.core.text.codec.UtilConvert;
import org.valrorix.veis.impl.ui.publisher.action.StoreEvent;
import org.valrorix.veis.impl.ui.publisher.action.StoreListener;
import org.valrorix.veis.impl.ui.widget.ApplicationFactory;

public class StoreDialogViewer {

  private Shell shell;
  
  private List list;
  private Text text;
  private Button ok;
  
  public StoreDialogViewer(final Shell parent){
    shell = new Shell(parent);
    // Places the dialog 250 pixels right of and 300 pixels below the parent's top-left corner.
    shell.setLocation(parent.getLocation().x + 250, parent.getLocation().y + 300);
    ApplicationFactory factory = new ApplicationFactory(shell, this.getClass().getName());
    GridLayout gridLayout = new GridLayout();
    gridLayout.numColumns = 1;
    shell.setLayout(gridLayout);
    
    list = factory.createList(new String[0], new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        // A single selection, not a double-click, picks the store and closes the dialog.
        try{ store(); }catch (Exception exp) { exp.printStackTrace(); }
      }
    });
    
    GridData gridData = new GridData(GridData.FILL_BOTH);
    list.setLayoutData(gridData);
    
    text = factory.createText();
    gridData = new GridData(GridData.FILL_HORIZONTAL);
    text.setLayoutData(gridData);
    
    ok = factory.createButton("ok", new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        try{ create(); }catch (Exception exp) { exp.printStackTrace(); }
      }
    });
    gridData = new GridData(GridData.FILL_HORIZONTAL);
    ok.setLayoutData(gridData);
    
    shell.setSize(300, 250);
    shell.open();
    
    // Loading runs after open, so a failure is printed and leaves an open dialog with an empty
    // list.
    try{ load(); }catch (Exception exp) { exp.printStackTrace(); }
  }
  
  public void load() throws Exception{
    StoreFolder store = new StoreFolder();
    String[] files = store.getDomain();
    
    UtilConvert convert = new UtilConvert();
    
    for(int i = 0; i < files.length; i++) files[i] = convert.deUnicode(files[i]);
    list.setItems(files);
  }
  
  public void delete() throws Exception{
    // No selection gives index -1, and nothing is deleted.
    if(list.getSelectionIndex() < 0) return;
    String name = list.getItem(list.getSelectionIndex());
   
    if(name == null) return;
    
    UtilConvert convert = new UtilConvert();
    name = convert.enUnicode(name);
    
    StoreFolder store = new StoreFolder();
    store.delDomain(name);
    
    load();
  }
  
  public void create() throws Exception{
    String name = text.getText();
    
    // A blank or whitespace-only name is ignored. A non-blank name is stored with its surrounding
    // spaces, because only this check trims.
    if(name.trim().equals("")) return;
    
    UtilConvert convert = new UtilConvert();
    name = convert.enUnicode(name);
    
    StoreFolder store = new StoreFolder();
    store.setDomain(name);
    
    load();
  }
  
  /*-----------------------------------------------------------*/
  // delivers the event to the first listener that handles it without an exception
  public void fireStoreEvent(StoreEvent e){
    synchronized(listeners){
      for(int i = 0; i < listeners.size(); i++){
        try{
          StoreListener listener = listeners.get(i);
          listener.store(e);   
        }catch (Exception exception) { continue; }
        break;
      }
    }
  }
  
  /*-----------------------------------------------------------*/
  
  private Vector<StoreListener> listeners = new Vector<StoreListener>();
  
  /*-----------------------------------------------------------*/
  public void addStoreListener(StoreListener listener){
    synchronized(listeners){
      listeners.remove(listener);
      listeners.add(listener);
    }
  }
  /*-----------------------------------------------------------*/
  public void removeStoreListener(StoreListener listener){
    synchronized(listeners){
      listeners.remove(listener);
    }
  }
  /*-----------------------------------------------------------*/
  public void store(StoreEvent ev) {
    // Events with a null or empty path are dropped before any listener sees them.
    if(ev.getPath() == null || ev.getPath().equals("")) return;
    fireStoreEvent(ev);
  }
  /*-----------------------------------------------------------*/
  
  private void store(){
    if(list.getSelectionIndex() < 0) return;
    String name = list.getItem(list.getSelectionIndex());
   
    if(name == null) return;
    
    UtilConvert convert = new UtilConvert();
    name = convert.enUnicode(name);
    
    try{
      UtilFile utils = new UtilFile();
      String path = utils.getFolder("data.store." + name);
      StoreEvent event = new StoreEvent(path);
      fireStoreEvent(event);
    }catch(Exception exp){ exp.printStackTrace(); }
    
    // Disposal sits outside the try, so the dialog closes even when resolving the folder fails and
    // no event is fired.
    shell.dispose();
  }
}
