/*
 * Shows the saved feeds as a two-level tree. Each entry of the folder UtilFile resolves for
 * data.rss becomes a category item, and each entry inside a category becomes a source item beneath
 * it. Names on disk are decoded with deUnicode for display, then encoded again with enUnicode to
 * find the file when deleting. Rebuilding the tree reselects and expands the category that was
 * selected. The refresh flag set here is read and cleared by selectedRSS in PublisherImpl.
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

public class RSS extends RSSAction {

  /**
   * Starts at -1 and changes only through setState.
   */
  private int state = -1;
  private boolean refresh = false;
  // One font per size for every row, freed with the tree.
  private Font font, small;
  
  public RSS(ApplicationFactory factory, Tree tree) {
    super(factory, tree);
    font = new Font(tree.getDisplay(), "Tahoma", 9, SWT.NONE);
    small = new Font(tree.getDisplay(), "Tahoma", 8, SWT.NONE);
    tree.addDisposeListener(new DisposeListener() {
      public void widgetDisposed(DisposeEvent e) { font.dispose(); small.dispose(); }
    });
    try {
      // A failure while filling the tree is printed and not rethrown, so construction still
      // completes.
      load();
    } catch (Exception exp) {
      exp.printStackTrace();
    }
  }
  
  protected void load() throws Exception{
    // The category to reselect is the selected item's text, or its parent's when a source is
    // selected; it is empty when nothing is selected.
    String cate = "";
    if(treeRSS.getSelectionCount() > 0) {
      cate = treeRSS.getSelection()[0].getText();
      if(treeRSS.getSelection()[0].getParentItem() != null)
        cate = treeRSS.getSelection()[0].getParentItem().getText();
    }
    
    // The selection has to be read before this point, because removeAll discards it.
    treeRSS.removeAll();
    UtilFile util = new UtilFile();
    String path = util.getFolder("data.rss");
    File file = new File(path);
    File[] lstFile = file.listFiles();
    
    UtilConvert convert = new UtilConvert();
    Image image = new ImageLoader().load(treeRSS.getDisplay(), "domain.gif");
    // listFiles gives null for a missing or unreadable folder, and the tree is then left empty.
    if(lstFile == null) return;
    for(int i = 0; i < lstFile.length; i++){
      TreeItem item = new TreeItem(treeRSS, SWT.NONE);
      if(image != null)
        item.setImage(image);
      item.setFont(font);
      item.setText(convert.deUnicode(lstFile[i].getName()));
      createSource(lstFile[i], item);
    }
    for(int i = 0; i < treeRSS.getItemCount(); i++){
      // Matches by displayed text, so the first category with that name is the one reselected and
      // expanded.
      if(treeRSS.getItem(i).getText().equals(cate)) {
        treeRSS.setSelection(new TreeItem[] {treeRSS.getItem(i)});
        treeRSS.getItem(i).setExpanded(true);
        break;
      }
    }
  }
  
  public void createSource(File file, TreeItem parent){
    String[] lstName = file.list();
    UtilConvert convert = new UtilConvert();
    // list gives null for a plain file, so plain files and empty folders get no source items.
    if(lstName == null || lstName.length < 1) return;
    Image image = new ImageLoader().load(treeRSS.getDisplay(), "source.gif");
    for(int i = 0; i < lstName.length; i++){
      TreeItem item = new TreeItem(parent, SWT.NONE);
      if(image != null)
        item.setImage(image);
      // Source names are trimmed after decoding, unlike category names.
      item.setText(convert.deUnicode(lstName[i]).trim());
      item.setFont(small);
    }
  }
  
  protected void deleteRSS(){
    MessageBox msg = new MessageBox(treeRSS.getShell(), SWT.YES | SWT.NO | SWT.APPLICATION_MODAL);
    ResourceManager resource = new ResourceManager("veis");
    msg.setMessage(resource.getLabel(getClass().getName()+".msgRSSDelete"));

    // The question is asked before the selection is checked; answering yes with nothing selected
    // returns without any change.
    if(msg.open() == SWT.NO) return;
    TreeItem[] items = treeRSS.getSelection();
    if(items == null || items.length < 1) return;
    TreeItem item = items[0];
    try{
      UtilFile util = new UtilFile();
      String folder = util.getFolder("data.rss");
      UtilConvert convert = new UtilConvert();
      String p = "";
      // A source sits inside its category folder, so its path joins both encoded names; a category
      // is a folder directly under the data folder.
      if(item.getParentItem() != null) {
        p = folder + File.separator + convert.enUnicode(item.getParentItem().getText()) +
            File.separator + convert.enUnicode(item.getText());
      } else {
        p = folder+ File.separator +  convert.enUnicode(item.getText());
      }
      File f = new File(p);
      if(!f.exists()) return;
      if(f.isDirectory()) util.deleteFolder(p);
      else f.delete();
      // The rebuild reselects the deleted source's category; after a category is deleted, no item
      // matches and nothing is reselected.
      load();
    } catch(Exception exp){
      exp.printStackTrace();
    }
  }
  
  public void updateData() {
    // With nothing or a category selected, the tree is just rebuilt. A selected source sets
    // refresh so the next selectedRSS reloads it; selectedRSS then clears the flag.
    TreeItem item = treeRSS.getSelectionCount() > 0 ? treeRSS.getSelection()[0] : null;
    if(item == null || item.getParentItem() == null) {
      try {
        load();
      } catch (Exception exp) {
      }
      return;
    }
    
    refresh = true;
    elementDomainSelected();
  }
  
  public int getState() {
    return state;
  } 
  
  protected void setState(final int value) {
    state = value;
  }
  
  protected boolean isRefresh() {
    return refresh;
  }
  
  protected void setRefresh(final boolean value) {
    refresh = value;
  }
  
}
