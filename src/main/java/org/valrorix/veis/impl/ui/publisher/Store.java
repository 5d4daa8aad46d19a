/*
 * Shows each store domain from StoreFolder as a row of the tree, decoded for display, and lets the
 * user delete the selected store after a confirmation. The constructor creates the shared row
 * font, ties its disposal to the tree and loads the rows. Deleting reloads the rows so the tree
 * again matches what StoreFolder reports.
 */
package org.valrorix.veis.impl.ui.publisher;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.valrorix.veis.impl.core.io.base.UtilFile;
import org.valrorix.veis.impl.core.io.local.StoreFolder;
import org.valrorix.veis.impl.core.text.codec.UtilConvert;
import org.valrorix.veis.impl.ui.resources.ResourceManager;
import org.valrorix.veis.impl.ui.widget.ApplicationFactory;

public class Store extends StoreAction{
  
  // One font for every row, freed with the tree.
  private Font font;
  
  public Store(final ApplicationFactory factory, final Tree tree) {
    super(factory, tree);
    font = new Font(tree.getDisplay(), "Tahoma", 9, SWT.NONE);
    tree.addDisposeListener(new DisposeListener() {
      public void widgetDisposed(DisposeEvent e) { font.dispose(); }
    });
    this.loadStore();
  }
  
  @Override
  protected void loadStore() {
    try{
      StoreFolder store = new StoreFolder();
      String[] files = store.getDomain();
      
      UtilConvert convert = new UtilConvert();
      
      // All names are decoded before the tree is cleared. A failure while reading or decoding
      // therefore leaves the old rows in place.
      for(int i = 0; i < files.length; i++) files[i] = convert.deUnicode(files[i]);
      
      tree.removeAll();
      for(int i = 0; i < files.length; i++){
        TreeItem itm = new TreeItem(tree, SWT.NONE);
        itm.setFont(font);
        itm.setText(files[i]);
      }
    }catch(Exception exp){ exp.printStackTrace(); }
  }
  
  @Override
  protected void deleteStore() {
    MessageBox msg = new MessageBox(tree.getShell(), SWT.APPLICATION_MODAL | 
        SWT.YES | SWT.NO);
    
    ResourceManager resource = new ResourceManager("veis");
    // The message key is built from the runtime class name, so a subclass would need its own
    // msgStoreDelete label.
    msg.setMessage(resource.getLabel(this.getClass().getName() + ".msgStoreDelete"));   
    if(msg.open() == SWT.NO) return;
    String folder = getStoreSelected();
    
    UtilFile util = new UtilFile();
    // The folder path comes from getStoreSelected, which resolves the selected row under the
    // data.store key.
    util.deleteFolder(folder);
    
    this.loadStore();
  }

}
