/*
 * Turns selections in an RSS category tree into SiteEvent notifications and opens RSSDialog for
 * adding or viewing feeds. Tree selection and the itemOpen and itemOpenNewTab menu actions from
 * RSSViewer all go through getListPath. It fills listPath and listTitle from the selected item
 * under the data.rss folder. fireRSSEvent then hands a SiteEvent to the first registered listener
 * that does not throw. getListPath also leaves the last built path in the path field, which
 * viewRSS later passes to the dialog.
 */
package org.valrorix.veis.impl.ui.publisher;

import com.sun.syndication.feed.synd.SyndFeed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.valrorix.veis.impl.core.io.base.UtilFile;
import org.valrorix.veis.impl.core.text.codec.UtilConvert;
import org.valrorix.veis.impl.ui.publisher.action.RSSSaveEvent;
import org.valrorix.veis.impl.ui.publisher.action.RSSSaveListener;
import org.valrorix.veis.impl.ui.publisher.action.SiteEvent;
import org.valrorix.veis.impl.ui.publisher.action.SiteListener;
import org.valrorix.veis.impl.ui.widget.ApplicationFactory;

public class RSSAction extends RSSViewer {
  
  /**
   * Listeners for SiteEvents, kept in registration order; dispatch goes to the first one that
   * returns normally.
   */
  protected Vector<SiteListener> lRSS;
  
  protected List<SyndFeed> listChannel = new ArrayList<SyndFeed>();
  
  private List<String> listPath ;
  
  private List<String> listTitle; 
  
  /**
   * File path of the most recently resolved feed; getListPath sets it and viewRSS reads it, and it
   * is null until a selection has been resolved.
   */
  private String path ;
  
  public RSSAction(ApplicationFactory factory, Tree tree) {
    super(factory, tree);
    lRSS = new Vector<SiteListener>();
  }
  
  protected void newRSS() {  
    RSSDialog dialog = new RSSDialog(treeRSS.getShell());
    // After the dialog stores a feed it fires a save event, and this listener calls load on this
    // viewer; exceptions are only printed.
    dialog.addSaveListener(new RSSSaveListener() {
      public void save(RSSSaveEvent evt) {
        try {
          load();
        } catch (Exception exp) { exp.printStackTrace(); }
      }      
    }); 
    
    // With no selection the dialog stays open with empty fields.
    if(treeRSS.getSelection().length < 1) return;
    String cate = "";
    String name = "";
     
    TreeItem item = treeRSS.getSelection()[0];
    name = item.getText();
    // Example: selecting child "Tech" under "News" presets category "News" and name "Tech";
    // selecting top-level "News" presets "News" with an empty name.
    if(item.getParentItem() != null) {
      cate = item.getParentItem().getText();
    } else {
      cate = name;
      name = "";    
    }
    dialog.setSelected(cate, name);    
    
  }
  
  protected void viewRSS() { 
    RSSDialog dialog = new RSSDialog(treeRSS.getShell());
    // Fills the dialog from the path left by the last getListPath call, not directly from the
    // current selection.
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
        // Reached only when the listener returned normally, so later listeners are not called;
        // with no listeners the event is dropped.
        break;
      }
    }
  }

  public void addRSSListener(SiteListener listener){
    synchronized (lRSS) {
      // Removing first keeps each listener at most once; re-adding an existing one moves it to the
      // end of the dispatch order.
      lRSS.remove(listener);
      lRSS.add(listener);
    }  
  }

  public void removeRSSListener(SiteListener listener){
    synchronized (lRSS) { lRSS.remove(listener); }
  }  
  
  public void selected(SiteEvent ev){
    // Events with a null or empty path are dropped rather than forwarded.
    if(ev.getPath() == null || ev.getPath().equals("")) return;
    fireRSSEvent(ev);      
  }
  
  protected void elementDomainSelected() {
    TreeItem[] items = treeRSS.getSelection();
    if(items == null || items.length < 1) return;
    TreeItem item = items[0]; 
    // Top-level category rows only expand; a feed row fires an open event with 0 as the third
    // SiteEvent argument.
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
    // Same as open except that the SiteEvent carries 1 instead of 0 as its third argument.
    SiteEvent event = new SiteEvent (listPath, listTitle, 1);
    fireRSSEvent(event);
  }
  
  private void getListPath(){
    TreeItem[] items = treeRSS.getSelection();
    // Fresh lists on every call leave the lists of an event already fired untouched; with no
    // selection both stay empty and the callers still fire the event.
    listPath = new ArrayList<String>();
    listTitle = new ArrayList<String>();
    if(items == null || items.length < 1) return;
    TreeItem item = items[0];   
    // Any exception is printed, and the lists keep whatever was added before it.
    try {  
      UtilFile util = new UtilFile();
      String folder = util.getFolder("data.rss");
      UtilConvert convert = new UtilConvert();
      // For a category, each child gives one entry. Example: "News" with children "Tech" and
      // "World" yields folder/enUnicode(News)/enUnicode(Tech) and the same for World, titled "RSS
      // / News / Tech" and "RSS / News / World", and path ends as the World one.
      if(item.getParentItem() == null) { 
        item.setExpanded(true);
        for(int i = 0;i < item.getItemCount(); i ++){
          path = folder + File.separator+ convert.enUnicode(item.getText()) +
              File.separator+ convert.enUnicode(item.getItem(i).getText()) ;
          listPath.add(path);
          listTitle.add("RSS / " + item.getText() + " / " + item.getItem(i).getText());
        }
        return;
      }
      // A single feed row resolves to one path, built from its parent's encoded text and its own.
      path =  folder + File.separator+ convert.enUnicode(item.getParentItem().getText()) +
                    File.separator+ convert.enUnicode(item.getText()) ;
      listPath.add(path);
      listTitle.add("RSS / " + item.getParentItem().getText() + " / " + item.getText());
    } catch (Exception exp) { exp.printStackTrace(); }
  }
  
  protected String getContent(SyndFeed channel) { 
    return "";
  }
  
  protected SyndFeed getChannel(String path) {
    return null;
  }
}
