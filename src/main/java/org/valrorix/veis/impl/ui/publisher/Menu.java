/*
 * Fills two SWT trees from the data.web folder: one row per kept date folder in the date tree,
 * and, for the chosen date, one domain row per entry with that domain's sources as child rows.
 * Building the date list also deletes date folders beyond the configured count. refresh rebuilds
 * the date tree and then the domain tree for the selected date, and the selection listener set up
 * by MenuViewer calls selectedDate again whenever the user picks a date.
 */
package org.valrorix.veis.impl.ui.publisher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.valrorix.veis.impl.core.io.base.UtilFile;
import org.valrorix.veis.impl.core.io.local.SystemProperties;
import org.valrorix.veis.impl.core.text.codec.UtilConvert;
import org.valrorix.veis.impl.ui.resources.ResourceManager;
import org.valrorix.veis.impl.ui.widget.ApplicationFactory;
import org.valrorix.veis.impl.ui.widget.ImageLoader;

public class Menu extends MenuAction {
  
  // One font per size for every row of both trees, freed with the window.
  private Font font, small;
  
  /**
   * The fonts must exist before refresh runs, since loadDate and loadDomain assign them to every
   * new item; both are disposed together with the date tree's shell.
   */
  public Menu(ApplicationFactory factory, Tree treeDate, Tree treeDomain){
    super(factory, treeDate, treeDomain);
    font = new Font(treeDate.getDisplay(), "Tahoma", 9, SWT.NONE);
    small = new Font(treeDate.getDisplay(), "Tahoma", 8, SWT.NONE);
    treeDate.getShell().addDisposeListener(new DisposeListener() {
      public void widgetDisposed(DisposeEvent e) { font.dispose(); small.dispose(); }
    });
    refresh();
  }

  protected void refresh() {
    loadDate();
    selectedDate();
  }
  /**
   * Rebuilds the domain tree for the selected date, or for the first date when nothing is
   * selected, then shows that date in lblDate; the label changes only when a row is actually
   * selected and a label has been set. Failures are printed, not thrown.
   */
  protected void selectedDate () {
    try{
      loadDomain(new File(getDateSelected()));
      ResourceManager resource = new ResourceManager("veis");
      if(lblDate != null && treeDate.getSelection().length > 0){
        lblDate.setText(resource.getLabel(getClass().getName()+".sectionDate")+" "
            + treeDate.getSelection()[0].getText().trim());
      }
    }catch(Exception exp){
      exp.printStackTrace();
    }
  } 
  /**
   * Remembers the position of the selected row, rebuilds all rows, and selects the same position
   * again if it still exists: with row 3 selected and only 2 rows after reloading, nothing is
   * selected.
   */
  protected void loadDate () { 
    int idx = -1;
    if(treeDate.getSelectionCount() > 0) {
      TreeItem itm = treeDate.getSelection()[0];
      for(int i = 0; i < treeDate.getItemCount(); i++){
        if(treeDate.getItem(i) == itm){
          idx = i;
          break;
        }
      }
    }
    
    String[] data = getDate() ;
    if(treeDate.isDisposed()) return;
    
    treeDate.removeAll();
    
    for(int i = 0; i < data.length; i++){
      TreeItem itm = new TreeItem(treeDate, SWT.NONE);
      itm.setFont(font);
      itm.setText(data[i]);
    }
    if(idx > -1 && idx < treeDate.getItemCount()){
      treeDate.setSelection(new TreeItem[]{treeDate.getItem(idx)});
    }
  }
  
  protected String[] getDate () {       
    try{
      SystemProperties system = new SystemProperties();
      // Number of date folders to keep; 15 when the expired_date property is missing or not a
      // number.
      int expired = 15;
      try{
        expired = Integer.parseInt(system.get("expired_date"));
     }catch(Exception exp){
       expired = 15;
     }
   
      UtilFile util = new UtilFile();
      File[] list = util.list(util.getFolder("data.web"), null);
      if(list == null || list.length == 0) return new String[0];
      
      List<String> array = new ArrayList<String>();
      // Keeps the first `expired` entries in the order util.list returns them. Non-directories and
      // names with fewer than three underscore parts among them are skipped but not deleted.
      for(int i = 0; i < Math.min(expired, list.length); i++){
       if(list[i].isDirectory() && list[i].getName().split("_").length > 2)
         array.add(list[i].getName());
      }
      
      // Every entry from position `expired` on is deleted, whatever its type or name; e.g. with 20
      // entries and expired = 15, entries 15 to 19 are removed.
      for(int i = expired; i < list.length; i++){
        util.deleteFolder(list[i].getAbsolutePath());
      }
      
      // Folder "2008_05_17" is shown as "17/05/2008".
      String[] data = new String[array.size()];
      for(int i = 0; i < array.size(); i++){
        String[] split = array.get(i).split("_");
        if(split == null || split.length <= 2) continue;
        data[i] = split[2] + "/" + split[1] + "/" + split[0];
      }  
      return data;
    }catch(Exception exp){
      exp.printStackTrace();
    }
    return new String[0];
  }
  
  /**
   * Clears the tree first, so a date folder that cannot be listed leaves the domain tree empty.
   * Each entry's name is decoded with deUnicode for display, and its contents become child rows
   * through createSource.
   */
  protected void loadDomain(File file){
    treeDomain.removeAll();
    
    File[] lstFile = file.listFiles();
    UtilConvert convert = new UtilConvert();
    Image image = new ImageLoader().load(treeDomain.getDisplay(), "domain.gif");
    if(lstFile == null) return;
    for(int i = 0; i < lstFile.length; i++){
      TreeItem item = new TreeItem(treeDomain, SWT.NONE);
      if(image != null) item.setImage(image);
      item.setFont(font);
      item.setText(convert.deUnicode(lstFile[i].getName()));
      
      createSource(lstFile[i], item);
    }
  }
  
  /**
   * Adds one small-font row per name inside file, decoded and trimmed; nothing is added when file
   * cannot be listed or is empty.
   */
  public void createSource(File file, TreeItem parent){
    String[] lstName = file.list();
    UtilConvert convert = new UtilConvert();
    if(lstName == null || lstName.length < 1) return;
    Image image = new ImageLoader().load(treeDomain.getDisplay(), "source.gif");
    for(int i = 0; i < lstName.length; i++){
      TreeItem item = new TreeItem(parent, SWT.NONE);
      if(image != null) item.setImage(image);
      item.setText(convert.deUnicode(lstName[i]).trim());
      item.setFont(small);
    }
    return;
  }
  
  /**
   * Shows the first date row, not the selected one; no text is set when the date tree is empty.
   */
  public void setLabelDate(CLabel lbl){
    lblDate = lbl;
    ResourceManager resource = new ResourceManager("veis");
    if(treeDate.getItemCount() < 1) return;
    if(lblDate != null){
      lblDate.setText(resource.getLabel(getClass().getName()+".sectionDate")+" "
          + treeDate.getItem(0).getText().trim());
    }
  }
}
