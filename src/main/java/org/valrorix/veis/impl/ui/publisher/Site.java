/*
 * Fills the tree from the data.site folder: each entry there becomes a top-level category row and
 * each name inside it a child row, both shown decoded with deUnicode. The constructor creates the
 * two row fonts and then calls updateData, which runs load. deleteRSS asks for confirmation,
 * removes the matching folder or file, and reloads. Selection handling and the dialogs come from
 * SiteAction.
 */
package org.valrorix.veis.impl.ui.publisher;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.valrorix.veis.impl.core.io.base.UtilFile;
import org.valrorix.veis.impl.core.text.codec.UtilConvert;
import org.valrorix.veis.impl.ui.resources.ResourceManager;
import org.valrorix.veis.impl.ui.widget.ApplicationFactory;
import org.valrorix.veis.impl.ui.widget.ImageLoader;

public class Site extends SiteAction {
  
  // One font per size for every row, freed with the tree.
  private Font font, small;
  
  public Site(ApplicationFactory factory, Tree tree) {
    super(factory, tree);
    // The fonts exist before updateData runs, because load applies them to every row it adds.
    font = new Font(tree.getDisplay(), "Tahoma", 9, SWT.NONE);
    small = new Font(tree.getDisplay(), "Tahoma", 8, SWT.NONE);
    tree.addDisposeListener(new DisposeListener() {
      public void widgetDisposed(DisposeEvent e) { font.dispose(); small.dispose(); }
    });
    updateData();
  }  
  
  protected void updateData(){ 
    try {
      load();
    } catch (Exception exp) { exp.printStackTrace(); }
    
  }
  
  protected void load() throws Exception{
    // The selected category is remembered before removeAll so it can be reselected. Example: with
    // child "Tech" under "News" selected, cate becomes "News", the same as when "News" itself is
    // selected.
    String cate = "";
    if(treeRSS.getSelectionCount() > 0){
      cate = treeRSS.getSelection()[0].getText();
      if(treeRSS.getSelection()[0].getParentItem() != null){
        cate = treeRSS.getSelection()[0].getParentItem().getText();
      }      
    }
    treeRSS.removeAll();
    UtilFile util = new UtilFile();
    String path = util.getFolder("data.site");
    File file = new File(path);
    File[] lstFile = file.listFiles();
    UtilConvert convert = new UtilConvert();
    // One image is loaded per call and shared by all category rows; a null image leaves rows
    // without an icon.
    Image image = new ImageLoader().load(treeRSS.getDisplay(), "domain.gif");
    // listFiles is null when the folder is missing or unreadable, and the tree then stays empty
    // after removeAll.
    if(lstFile == null) return;
    for(int i = 0;i < lstFile.length; i ++){
      TreeItem item = new TreeItem(treeRSS, SWT.NONE);
      if(image != null) item.setImage(image);
      item.setFont(font);
      item.setText(convert.deUnicode(lstFile[i].getName()));
      createSource(lstFile[i], item);
    }
    // Only the first category whose text equals cate is selected and expanded; if none matches,
    // nothing is selected.
    for(int i = 0;i < treeRSS.getItemCount(); i ++){
      if(treeRSS.getItem(i).getText().equals(cate)){
        treeRSS.setSelection(new TreeItem[] {treeRSS.getItem(i)});
        treeRSS.getItem(i).setExpanded(true);
        break;
      }
    }
  }
  
  protected void createSource(File file, TreeItem parent){     
    // list returns null for a plain file, so such an entry gets no children.
    String[] lstName = file.list(); 
    UtilConvert convert = new UtilConvert();
    if(lstName == null || lstName.length < 1) return;
    Image image = new ImageLoader().load(treeRSS.getDisplay(), "source.gif");
    for(int i = 0; i < lstName.length; i ++){
      TreeItem item = new TreeItem(parent, SWT.NONE);
      if(image != null) item.setImage(image);
      // Child names are trimmed after decoding; category names are not.
      item.setText(convert.deUnicode(lstName[i]).trim()); 
      item.setFont(small);
    }
  }  
  
  protected void deleteRSS(){
    MessageBox msg = new MessageBox(treeRSS.getShell(), SWT.APPLICATION_MODAL|SWT.YES|SWT.NO);
    ResourceManager resource = new ResourceManager("veis") ;  
    msg.setMessage(resource.getLabel(getClass().getName() +".msgSiteDelete"));   
    int value = msg.open();
    // Any answer other than No goes on to the deletion.
    if(value == SWT.NO) return; 
    TreeItem[] items = treeRSS.getSelection();
    if(items == null || items.length < 1) return;
    TreeItem item = items[0]; 
    try {                
      UtilFile util = new UtilFile();
      String folder = util.getFolder("data.site");
      UtilConvert convert = new UtilConvert();             
      String p = ""; 
      // Child rows map to folder/encoded category/encoded name and top-level rows to
      // folder/encoded category, with the text re-encoded by enUnicode to match the names on disk.
      if(item.getParentItem() != null){
        p =  folder + File.separator+ convert.enUnicode(item.getParentItem().getText()) +  
             File.separator+ convert.enUnicode(item.getText());
      } else {
       p = folder + File.separator+ convert.enUnicode(item.getText());
      }
      File f = new File(p);      
      // A path that no longer exists ends here without reloading.
      if(!f.exists()) return;
      if(f.isDirectory()){
        util.deleteFolder(p);        
      } else {
        f.delete();
      }
      // Reloads so the removed row disappears and the remembered category is reselected.
      load();
    } catch (Exception exp) { exp.printStackTrace(); }
  } 
}
