/*
 * Manages the publisher's browser tabs: createItem pairs each new CTabItem with a BrowserImpl
 * stored in listContent at the same index, and closeItem and changeItem keep that pairing and keep
 * each browser's ID equal to its index. A browser's request for a new window creates another tab,
 * and its close request removes its own tab. The pop-up's website and date submenus are filled on
 * arm, from the folders under data.site and from appMenu, and only labels not already present are
 * added. Update events go through a synchronized Vector of listeners and stop at the first one
 * that handles the event without throwing.
 */
package org.valrorix.veis.impl.ui.publisher;

import java.io.File;
import java.util.Properties;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Widget;
import org.valrorix.veis.impl.core.io.base.UtilFile;
import org.valrorix.veis.impl.core.io.local.SiteProperties;
import org.valrorix.veis.impl.core.text.codec.UtilConvert;
import org.valrorix.veis.impl.ui.publisher.action.UpdateEvent;
import org.valrorix.veis.impl.ui.publisher.action.UpdateListener;
import org.valrorix.veis.impl.ui.widget.ApplicationFactory;
import org.valrorix.veis.impl.ui.widget.browser.Browser;
import org.valrorix.veis.impl.ui.widget.browser.CloseWindowListener;
import org.valrorix.veis.impl.ui.widget.browser.OpenWindowListener;
import org.valrorix.veis.impl.ui.widget.browser.WindowEvent;

public class ContentAction extends ContentMenu {
  
  /**
   * Add, remove and fire all lock this Vector; addUpdateListener removes the listener first, so a
   * listener is held once and a repeated add moves it to the end.
   */
  protected Vector<UpdateListener> listeners =  new Vector<UpdateListener>();
  
  public ContentAction(ApplicationFactory factory, 
      Composite parent, int style) {
    super(factory, parent, style);
  }
  
  public Browser createItem() {
    CTabItem item = new CTabItem(tab, SWT.NULL);
    item.setText("            ");
    final BrowserImpl content = new BrowserImpl(tab, 
        SWT.NULL, String.valueOf(tab.getItemCount() - 1), item);
    item.setControl(content);
    listContent.add(content);
    tab.setSelection(tab.getItemCount() - 1);
    txtAddress.setText("");
    content.addUpdateListener(new UpdateListener() {
      
      public void update(UpdateEvent evt) {
        // Address changes from a browser are passed on with that browser's ID, so insertAddress
        // can tell which tab they came from.
        insertAddress(evt.getAddress(), evt.getID());
      }
    });
    
    content.browser.addOpenWindowListener(new OpenWindowListener(){
      public void open(WindowEvent event) {
        // Handing back the browser of a freshly created tab lets the requested page open in that
        // tab; that new browser gets the same listeners through this same method.
        event.browser = createItem();
      }
    });
    
    content.browser.addCloseWindowListener(new CloseWindowListener(){
      public void close(WindowEvent event) {
        // closeItem must run before dispose, because it finds the index by searching the folder's
        // current items, and a disposed item is no longer among them.
        closeItem(content.tabItem);
        content.tabItem.dispose();
      }
    });
    home();
    return content.browser;
  }
  
  /**
   * Disposes and removes the browser at the closed item's folder index. This relies on tab and
   * listContent being aligned. The browsers after it move down one index: each takes its new index
   * as ID, and its listing pages move to that ID's temp folder.
   */
  protected void closeItem(Widget w) {
    CTabItem item = (CTabItem) w;
    int idx = -1;
    for (int i = 0; i < tab.getItemCount(); i++) {
      if (item == tab.getItem(i)){
        idx = i;
        break;
      }
    }
    // idx stays -1 if w is not among the folder's items, and get(-1) then throws.
    listContent.get(idx).dispose();
    listContent.remove(idx);
    try {
      UtilFile util = new UtilFile();
      String temp = util.getFolder("data.temp");
      // Example: closing index 1 of four tabs leaves three browsers; i=1 renames web2 to web1 and
      // sets ID "1", then i=2 renames web3 to web2 and sets ID "2".
      for (int i = idx; i < listContent.size(); i++) {
        util.deleteFolder(temp + "web" + i);
        new File(temp + "web" + (i + 1)).renameTo(new File(temp + "web" + i));
        listContent.get(i).setID(String.valueOf(i));
      }
    } catch(Exception exp) {
      exp.printStackTrace();
    }
  }
  
  /**
   * Returns the index of the tab whose horizontal bounds contain x, in folder coordinates, or -1
   * when there are no tabs or x lies past them all; both edges count, so on a shared border, e.g.
   * x=80 with tabs spanning 0–80 and 80–160, the left tab (0) wins.
   */
  protected int findTab(int x) {
    if (tab.getItemCount() < 1) return -1;
    CTabItem item = tab.getItem(0);
    int idx = -1;
    for (int i = 0; i < tab.getItemCount(); i++) {
      item = tab.getItem(i);
      Rectangle rec = item.getBounds();
      if (x >= rec.x && x <= rec.x + rec.width) {
        idx = i;
        break;
      }
    }
    return idx;
  }
  
  /**
   * Swaps the labels and browsers of the two positions, then rebinds each tab's control and resets
   * each browser's ID and tab item so that index, ID and tab agree again; source equal to des
   * leaves things unchanged.
   */
  protected void changeItem(int source, int des) {
    try {
      String text = tab.getItem(source).getText();
      tab.getItem(source).setText(tab.getItem(des).getText());
      tab.getItem(des).setText(text);
      BrowserImpl temp = listContent.get(source);
      listContent.set(source,listContent.get(des));
      listContent.set(des,temp);
      tab.getItem(source).setControl(listContent.get(source));
      listContent.get(source).setID(String.valueOf(source));
      listContent.get(source).setTabItem(tab.getItem(source));
      tab.getItem(des).setControl(listContent.get(des));
      listContent.get(des).setID(String.valueOf(des));
      listContent.get(des).setTabItem(tab.getItem(des));
    } catch(Exception exp) {
      exp.printStackTrace();
    }
  }
  
  // view by date
  protected void loadDate() {
    // The submenu is built on first use and rebuilt if it was disposed, then attached to the
    // iViewDate cascade.
    if(mViewDate == null || mViewDate.isDisposed()) {
      mViewDate = new org.eclipse.swt.widgets.Menu(tab.getShell(), SWT.DROP_DOWN);
      iViewDate.setMenu(mViewDate);
    }
    String[] data = appMenu.getDate();
    MenuItem itm = null;
    for(int i =0; i<data.length; i++) {
      // The menu is re-filled on each arm, so labels already present are skipped to avoid
      // duplicates.
      if(findItem(data[i], mViewDate)) continue;
      itm = new MenuItem(mViewDate, SWT.NONE);
      itm.addSelectionListener(new SelectionAdapter() {
        public void widgetSelected(SelectionEvent evt) {
          // appMenu maps the clicked label back to a path, which setPath opens at level 1.
          String path = appMenu.getDateSelected(((MenuItem)evt.getSource()).
              getText());
          setPath(path, 1);
        }
      });
      itm.setText(data[i]);
    }
  }
  
  //view website
  protected void loadWebsite() {
    // Builds two menu levels: a cascade for each folder under data.site, with an item for each
    // entry inside it.
    try {
      UtilFile util = new UtilFile();
      UtilConvert convert = new UtilConvert();
      String path = util.getFolder("data.site");
      File file = new File(path);
      File[] folders = file.listFiles();
      org.eclipse.swt.widgets.Menu mParent = null;
      if(mViewWebsite == null || mViewWebsite.isDisposed()) {
        mViewWebsite = new org.eclipse.swt.widgets.Menu(tab.getShell(), SWT.DROP_DOWN);
        iViewWebsite.setMenu(mViewWebsite);
      }
      MenuItem iParent = null;
      String name;
      
      for(int i = 0; i<folders.length; i++) {
        // Labels are shown decoded with deUnicode; setMenuPathSite encodes them again with
        // enUnicode to rebuild the path on disk.
        name = convert.deUnicode(folders[i].getName());
        if(findItem(name, mViewWebsite)) {
          // The cascade is found by its label, as menu order need not follow folder order.
          for(MenuItem m : mViewWebsite.getItems()) if(m.getText().equals(name)) iParent = m;
          mParent = iParent.getMenu();
        }else {
          iParent = new MenuItem(mViewWebsite, SWT.CASCADE);
          iParent.setText(name);
          mParent = new org.eclipse.swt.widgets.Menu(tab.getShell(), SWT.DROP_DOWN);
          iParent.setMenu(mParent);
        }
        File[] names = folders[i].listFiles();
        // listFiles gives null for a plain file, which is skipped; an empty folder still keeps its
        // cascade, with no items.
        if(names == null || names.length <= 0 ) continue;
        for(int j = 0; j<names.length; j++) {
          name = convert.deUnicode(names[j].getName());
          if(findItem(name,mParent)) continue;
          MenuItem item = new MenuItem(mParent, SWT.NONE);
          item.setText(name);
          item.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent evt) {
              String name =((MenuItem)evt.getSource()).getText();
              // The domain is read from the label of the cascade that owns the clicked item's
              // menu.
              String domain = ((MenuItem)evt.getSource()).getParent().
                  getParentItem().getText();
              setMenuPathSite(domain, name);
            }
          });
        }
      }
    }catch(Exception exp) {}
  }
  
  /**
   * Exact, case-sensitive label match over the menu's direct items only.
   */
  private boolean findItem(String text, org.eclipse.swt.widgets.Menu m) {
    for(int i =0; i<m.getItemCount(); i++) {
      if(m.getItem(i).getText().equals(text)) {
        return true;
      }
    }
    return false;
  }
  
  private void setMenuPathSite(String domain, String name) {
    try {
      UtilFile util = new UtilFile();
      String folder = util.getFolder("data.site");
      UtilConvert convert = new UtilConvert();
      SiteProperties io = new SiteProperties();
      // The path is data.site/<encoded domain>/<encoded name>; SiteProperties reads it, and its
      // URL property is loaded into the selected tab, which is titled "domain / name".
      String path = folder+File.separator+
      convert.enUnicode(domain)+File.separator+convert.enUnicode(name);
      Properties p = io.get(path);
      getSelected().browser.setUrl(p.getProperty("URL"));
      getSelected().setTitle(domain+" / "+name);
    }catch(Exception exp) {
      exp.printStackTrace();
    }
  }
  
  // stops at the first listener that handles the event without error
  public void fireUpdateEvent(UpdateEvent e) {
    synchronized (listeners) {
      // i only advances in the catch: if listener A throws and B succeeds, C is never called; if
      // all throw, each is tried once. With no listeners nothing happens.
      for(int i = 0; i<listeners.size(); ) {
        try {
          UpdateListener listener = listeners.get(i);
          listener.update(e);
        }catch(Exception exp) {i++; continue;}
        break;
      }
    }
  }
  
  public void addUpdateListener(UpdateListener listener) {
    synchronized (listeners) {
      listeners.remove(listener);
      listeners.add(listener);
    }
  }
  
  public void removeUpdateListener(UpdateListener listener) {
    synchronized (listeners) {
      listeners.remove(listener);
    } 
  }
  
  public void updateData(UpdateEvent ev) {
    fireUpdateEvent(ev);
  }
  
 //update data
  public void updateData() {
    // The empty address and empty ID mean the event names no particular page or tab.
    UpdateEvent event = new UpdateEvent("","");
    fireUpdateEvent(event);
  }
  
}
