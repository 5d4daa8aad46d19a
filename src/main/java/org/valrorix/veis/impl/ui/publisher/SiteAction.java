/*
 * Turns selections in the site tree into SiteEvent notifications that carry stored URLs, and opens
 * SiteDialog to add or view site entries. Tree selection and the itemOpen and itemOpenNewTab
 * actions go through getListPath. It reads each selected entry under the data.site folder with
 * SiteProperties and collects its URL property and a title. fireRSSEvent then passes a SiteEvent
 * to the first listener that does not throw. Site extends this class and supplies load, which the
 * dialog save listeners call to rebuild the tree.
 */
package org.valrorix.veis.impl.ui.publisher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.valrorix.veis.impl.core.io.base.UtilFile;
import org.valrorix.veis.impl.core.io.local.SiteProperties;
import org.valrorix.veis.impl.core.text.codec.UtilConvert;
import org.valrorix.veis.impl.ui.publisher.action.RSSSaveEvent;
import org.valrorix.veis.impl.ui.publisher.action.RSSSaveListener;
import org.valrorix.veis.impl.ui.publisher.action.SiteEvent;
import org.valrorix.veis.impl.ui.publisher.action.SiteListener;
import org.valrorix.veis.impl.ui.widget.ApplicationFactory;

public class SiteAction extends RSSViewer {
  
  /**
   * SiteEvent listeners in registration order; dispatch stops at the first one that returns
   * normally.
   */
  protected Vector<SiteListener> lRSS;
  
  /**
   * Entry path last resolved by getListPath; it starts empty and viewRSS hands it to the dialog.
   */
  protected String path = "";
  
  private List<String> listPath ;
  
  private List<String> listTitle;  
  
  public SiteAction(ApplicationFactory factory, Tree tree) {
    super(factory, tree);
    lRSS = new Vector<SiteListener>();
  }
  
  protected void newRSS() {  
    SiteDialog dialog = new SiteDialog(treeRSS.getShell());
    // After the dialog saves it fires an event, and this listener calls load to rebuild the tree;
    // failures are only printed.
    dialog.addSaveListener(new RSSSaveListener() {
      public void save(RSSSaveEvent evt) {
        try {
          load();
        } catch (Exception exp) { exp.printStackTrace(); }
      }      
    }); 
    
    // No selection leaves the dialog open without preset values.
    if(treeRSS.getSelection().length < 1) return;
    String cate = "";
    String name = "";
     
    TreeItem item = treeRSS.getSelection()[0];
    name = item.getText();
    // A child row presets its parent as category and itself as name; a top-level row presets only
    // the category, with an empty name.
    if(item.getParentItem() != null) {
      cate = item.getParentItem().getText();
    } else {
      cate = name;
      name = "";    
    }
    dialog.setSelected(cate, name);    
    
  }
  
  protected void viewRSS() { 
    SiteDialog dialog = new SiteDialog(treeRSS.getShell());
    // Uses the path from the last getListPath call, not the current selection.
    dialog.setData(path);
    dialog.addSaveListener(new RSSSaveListener() {
      public void save(RSSSaveEvent evt) {
        try {
          load();
        } catch (Exception exp) { exp.printStackTrace(); }
      }      
    });
  }
  
  // Notifies the first listener that handles the event without throwing.
  public void fireRSSEvent(SiteEvent e){
    synchronized (lRSS) {
      for(int i = 0;i < lRSS.size(); i ++){
        try {
          SiteListener listener = lRSS.get(i);
          listener.selected(e);
        } catch (Exception e2) { continue; }
        // Skipped when the listener threw, so the next listener gets the event; with no listeners
        // the event is dropped.
        break;
      }
    }
  }

  public void addRSSListener(SiteListener listener){
    synchronized (lRSS) {
      // Removing first keeps a listener at most once and moves a re-added one to the end of the
      // order.
      lRSS.remove(listener);
      lRSS.add(listener);
    }  
  }

  public void removeRSSListener(SiteListener listener){
    synchronized (lRSS) { lRSS.remove(listener); }
  }  
  
  public void selected(SiteEvent ev){
    // Events with a null or empty path are not forwarded.
    if(ev.getPath() == null || ev.getPath().equals("")) return;
    fireRSSEvent(ev);      
  }
  
  protected void elementDomainSelected() {
    TreeItem[] items = treeRSS.getSelection();
    if(items == null || items.length < 1) return;
    TreeItem item = items[0]; 
    // Category rows expand instead of opening; only entry rows fire an event.
    if(item.getParentItem() == null) { 
      item.setExpanded(true);
      return;
    }  
    getListPath();
    SiteEvent event = new SiteEvent (listPath, listTitle, 0);
    fireRSSEvent(event);
  }
  
  protected void open(){  
    getListPath();
    SiteEvent event = new SiteEvent (listPath, listTitle, 0);
    fireRSSEvent(event);
  }
  
  protected void openNew(){ 
    getListPath();
    // The third SiteEvent argument is 1 here and 0 in open, the only difference between the two.
    SiteEvent event = new SiteEvent (listPath, listTitle, 1);
    fireRSSEvent(event);
  }
  
  private void getListPath(){
    TreeItem[] items = treeRSS.getSelection();
    // New lists per call keep events already sent unchanged; with no selection they stay empty and
    // the callers still fire the event.
    listPath = new ArrayList<String>();
    listTitle = new ArrayList<String>();
    if(items == null || items.length < 1) return;
    TreeItem item = items[0];   
    // An exception stops collection; it is printed, and the lists keep the entries already added.
    try {  
      UtilFile util = new UtilFile();
      String folder = util.getFolder("data.site");
      UtilConvert convert = new UtilConvert();
      SiteProperties io = new SiteProperties();
      // For a category, every child gives one URL. Example: "News" with children "A" and "B" reads
      // folder/enUnicode(News)/enUnicode(A) and the same for B, giving two URLs titled "News / A"
      // and "News / B", and path ends as the B one.
      if(item.getParentItem() == null) { 
        item.setExpanded(true);
        for(int i = 0;i < item.getItemCount(); i ++){
          path = folder + File.separator+ convert.enUnicode(item.getText()) +
              File.separator+ convert.enUnicode(item.getItem(i).getText()) ;
          Properties p = io.get(path);
          // getProperty returns null when the entry has no URL key, and that null is added as it
          // is.
          listPath.add(p.getProperty("URL"));
          listTitle.add(item.getText() + " / " + item.getItem(i).getText());
        }
        return;
      }
      path =  folder + File.separator+ convert.enUnicode(item.getParentItem().getText()) +
                    File.separator+ convert.enUnicode(item.getText()) ;
      Properties p = io.get(path);
      listPath.add(p.getProperty("URL"));
      listTitle.add(item.getParentItem().getText() + " / " + item.getText());
    } catch (Exception exp) { exp.printStackTrace(); }
  }
}
