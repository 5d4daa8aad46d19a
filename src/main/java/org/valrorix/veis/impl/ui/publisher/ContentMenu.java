/*
 * Builds the pop-up menu for the tab folder that ContentViewer's constructor has already created.
 * Each entry calls a protected hook that does nothing here, so a subclass supplies the behaviour;
 * ContentAction, for example, overrides loadDate and loadWebsite. Items are created through the
 * factory with a key rather than literal text. Items kept in fields are open to subclasses, which
 * attach their submenus to iViewDate and iViewWebsite. ContentViewer's constructor calls
 * createItem before this constructor builds the menu, so the first tab exists before any of these
 * fields are set.
 */
package org.valrorix.veis.impl.ui.publisher;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ArmEvent;
import org.eclipse.swt.events.ArmListener;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.MenuItem;
import org.valrorix.veis.impl.ui.widget.ApplicationFactory;

public class ContentMenu extends ContentViewer {
  
  protected MenuItem iSaveTab;
  protected MenuItem iSaveRSSTab;
  protected MenuItem iDownload;
  protected MenuItem iHome;
  
  protected MenuItem iSaveContent;
  protected MenuItem iSaveImage;
  protected MenuItem iSaveStore;
  protected MenuItem iEditContent;
  protected MenuItem iDeleteContent;
  protected MenuItem iViewSource;
  protected MenuItem iLoadAgain;
  protected MenuItem iLayout;
  
  protected MenuItem iViewDate;
  protected MenuItem iViewWebsite;
  
  /**
   * These submenus are created on demand by loadDate and loadWebsite and recreated if they have
   * been disposed.
   */
  protected org.eclipse.swt.widgets.Menu mViewDate;
  protected org.eclipse.swt.widgets.Menu mViewWebsite;
  /**
   * This unqualified Menu is a type from this package, not SWT's Menu; loadDate reads dates from
   * it, so setAppMenu must be called before the date submenu is armed.
   */
  protected  Menu appMenu;
  
  public ContentMenu(ApplicationFactory factory, 
      Composite parent, int style) {
    super(factory, parent, style);
    
    // The factory's composite is the top row by now, because ContentViewer's constructor switched
    // it there; only its shell is used here.
    final org.eclipse.swt.widgets.Menu menu = new org.eclipse.swt.widgets.Menu(factory.getComposite().getShell(), SWT.POP_UP);
    factory.createMenuItem(menu, "tabNew", new SelectionAdapter() {
      public void widgetSelected(SelectionEvent evt) {
        createItem();
      }
    });
    
    factory.createMenuItem(menu, "tabNewOther", new SelectionAdapter() {
      public void widgetSelected(SelectionEvent evt) {
        createItemOther();
      }
    });
    
    factory.createMenuItem(menu, "tabOpenFile", new SelectionAdapter() {
      public void widgetSelected(SelectionEvent evt) {
        openFile();
      }
    });
    iSaveTab = factory.createMenuItem(menu, "tabSave", new SelectionAdapter() {
      public void widgetSelected(SelectionEvent evt) {
        saveItem();
      }
    });
    
    iSaveRSSTab = factory.createMenuItem(menu, "tabSaveRSS", new SelectionAdapter() {
      public void widgetSelected(SelectionEvent evt) {
        saveRSSItem();
      }
    });
    
    factory.createMenuItem(menu, "tabSaveAll", new SelectionAdapter() {
      public void widgetSelected(SelectionEvent evt) {
        saveAll();
      }
    });
    
    factory.createMenuItem(menu, "tabCloseAll", new SelectionAdapter() {
      public void widgetSelected(SelectionEvent evt) {
        closeAll();
      }
    });
    
    new MenuItem(menu, SWT.SEPARATOR);
    
    factory.createMenuItem(menu, "tabRefreshAll", new SelectionAdapter() {
      public void widgetSelected(SelectionEvent evt) {
        refreshAll();
      }
    });
    
    factory.createMenuItem(menu, "tabStopAll", new SelectionAdapter() {
      public void widgetSelected(SelectionEvent evt) {
        stopAll();
      }
    });
    
    iDownload = factory.createMenuItem(menu, "tabDownload", new SelectionAdapter() {
      public void widgetSelected(SelectionEvent evt) {
        downloadSite();
      }
    });
    
    iHome = factory.createMenuItem(menu, "tabHome", new SelectionAdapter() {
      public void widgetSelected(SelectionEvent evt) {
        // setHomepage receives 1 from this item and 0 from the next one; an override tells the two
        // apart by that flag.
        setHomepage(1);
      }
    });
    
    factory.createMenuItem(menu, "tabNoHome", new SelectionAdapter() {
      public void widgetSelected(SelectionEvent evt) {
        setHomepage(0);
      }
    });
    
    new MenuItem(menu, SWT.SEPARATOR); 
    
    iSaveContent = factory.createMenuItem(menu, "tabSaveContent", new SelectionAdapter() {
      public void widgetSelected(SelectionEvent evt) {
        // Codes 1 to 8 follow the menu order from here to the layout item, and an override of
        // actionTabSelected must switch on these same numbers.
        actionTabSelected(1);
      }
    });
    
    iSaveImage = factory.createMenuItem(menu, "tabSaveImage", new SelectionAdapter() {
      public void widgetSelected(SelectionEvent evt) {
        actionTabSelected(2);
      }
    });
    
    iSaveStore = factory.createMenuItem(menu, "tabSaveStore", new SelectionAdapter() {
      public void widgetSelected(SelectionEvent evt) {
        actionTabSelected(3);
      }
    });
    
    iEditContent = factory.createMenuItem(menu, "tabEditContent", new SelectionAdapter() {
      public void widgetSelected(SelectionEvent evt) {
        actionTabSelected(4);
      }
    });
    
    iDeleteContent = factory.createMenuItem(menu, "tabDeleteContent", new SelectionAdapter() {
      public void widgetSelected(SelectionEvent evt) {
        actionTabSelected(5);
      }
    });
    
    iViewSource = factory.createMenuItem(menu, "tabViewSource", new SelectionAdapter() {
      public void widgetSelected(SelectionEvent evt) {
        actionTabSelected(6);
      }
    });
    
    iLoadAgain = factory.createMenuItem(menu, "tabLoadAgain", new SelectionAdapter() {
      public void widgetSelected(SelectionEvent evt) {
        actionTabSelected(7);
      }
    });
    
    iLayout = factory.createMenuItem(menu, "tabLayout", new SelectionAdapter() {
      public void widgetSelected(SelectionEvent evt) {
        actionTabSelected(8);
      }
    });
    
    new MenuItem(menu, SWT.SEPARATOR);
    
    // An arm listener fires when the item is highlighted, before its submenu opens, so the submenu
    // is re-filled from current data each time.
    iViewWebsite = factory.createMenuItem(menu, "tabViewWebsite", new ArmListener(){
      public void widgetArmed(ArmEvent e) {
        loadWebsite();
      }
    });
    
    iViewDate = factory.createMenuItem(menu, "tabViewDate", new ArmListener(){
      public void widgetArmed(ArmEvent e) {
        loadDate();
      }
    });
    
    // menuShow runs each time the pop-up opens, before the user chooses an entry.
    menu.addMenuListener(new MenuAdapter(){
      public void menuShown(MenuEvent e) {
        menuShow();
      }
    });
    
    // Attaching the menu to the tab folder makes it open when the folder is right-clicked.
    tab.setMenu(menu);
  }
  
  protected void setAppMenu(Menu appMenu) {
    this.appMenu = appMenu;
  }
  
  /**
   * These hooks are empty here; each one runs only if a subclass overrides it.
   */
  protected void createItemOther() {}
  
  protected void openFile() {}
  
  protected void saveItem() {}
  
  protected void saveRSSItem() {}
  
  protected void saveAll() {}
  
  protected void closeAll() {}
  
  protected void refreshAll() {}
  
  protected void stopAll() {}
  
  protected void downloadSite() {}
  
  protected void home() {}
  
  protected void setHomepage(int state) {}
  
  protected void loadDate() {}
  
  protected void loadWebsite() {}
  
  protected void menuShow() {}
  
  protected void actionTabSelected(int type) {}
  
}
