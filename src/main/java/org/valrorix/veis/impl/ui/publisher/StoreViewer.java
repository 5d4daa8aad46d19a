/*
 * Base class for the store tree. It wires tree selection to storeData, and adds a pop-up menu
 * whose refresh and delete items call loadStore and deleteStore. All three hooks are empty here
 * for subclasses to fill. getStoreSelected maps the selected row back to its folder path.
 */
package org.valrorix.veis.impl.ui.publisher;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;
import org.valrorix.veis.impl.core.io.base.UtilFile;
import org.valrorix.veis.impl.core.text.codec.UtilConvert;
import org.valrorix.veis.impl.ui.widget.ApplicationFactory;

public class StoreViewer {

  protected Tree tree;
  
  public StoreViewer(final ApplicationFactory factory, final Tree tree){
    // Called before any menu item is created and passed the runtime class name, so a subclass
    // passes its own name to the factory.
    factory.setClassName(this.getClass().getName());
    
    this.tree = tree;
    tree.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event e) { storeData(); }
    });
    
    Menu menu = new Menu(tree.getShell(), SWT.POP_UP);
    
    factory.createMenuItem(menu, "itemStoreUpdate", new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent evt) {
        loadStore();
      }
    });
    
    factory.createMenuItem(menu, "itemStoreDelete", new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent evt) {
        deleteStore();
      }
    });
    
    this.tree.setMenu(menu);
  }
  
  protected void storeData() {}
  /*-----------------------------------------------------------*/
  protected void loadStore() {}
  /*-----------------------------------------------------------*/
  public String getStoreSelected(){
    try{
      if(tree.getItemCount() < 1) return "";
      // Only the first selected row counts. With rows present but none selected, indexing the
      // empty selection throws, and the catch returns an empty string.
      String name = tree.getSelection()[0].getText();
      
      if(name == null || name.equals("")) return "";
      
      name = name.trim();
      
      UtilFile util = new UtilFile();
      UtilConvert convert = new UtilConvert();
      
      // The trimmed row text is encoded with enUnicode and appended to the data.store. key before
      // the folder lookup.
      return util.getFolder("data.store." + convert.enUnicode(name));
    }catch(Exception exp){ exp.printStackTrace(); }
    return "";
  }
  /*-----------------------------------------------------------*/
  protected void deleteStore() {}
  
}
