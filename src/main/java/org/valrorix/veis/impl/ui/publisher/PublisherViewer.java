/*
 * Builds the publisher window: a horizontal sash whose left pane is a collapsible tab holding an
 * outlook bar of date, domain, store, feed and website trees, with the content area on the right.
 * Every menu, store, feed, site and content event is forwarded to a protected hook that is empty
 * here, so a subclass supplies the behaviour by overriding those hooks. The split between the
 * panes is read from the "sashform" preference at start and written back on close, using the
 * weights from before collapsing while the left pane is hidden.
 */
package org.valrorix.veis.impl.ui.publisher;

import java.util.List;
import java.util.prefs.Preferences;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabFolder2Adapter;
import org.eclipse.swt.custom.CTabFolderEvent;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.valrorix.veis.impl.ui.publisher.action.ExportDataEvent;
import org.valrorix.veis.impl.ui.publisher.action.ExportDataListener;
import org.valrorix.veis.impl.ui.publisher.action.ImportDataEvent;
import org.valrorix.veis.impl.ui.publisher.action.ImportDataListener;
import org.valrorix.veis.impl.ui.publisher.action.MenuDateEvent;
import org.valrorix.veis.impl.ui.publisher.action.MenuDateListener;
import org.valrorix.veis.impl.ui.publisher.action.MenuDomainEvent;
import org.valrorix.veis.impl.ui.publisher.action.MenuDomainListener;
import org.valrorix.veis.impl.ui.publisher.action.SiteEvent;
import org.valrorix.veis.impl.ui.publisher.action.SiteListener;
import org.valrorix.veis.impl.ui.publisher.action.StoreEvent;
import org.valrorix.veis.impl.ui.publisher.action.StoreListener;
import org.valrorix.veis.impl.ui.publisher.action.UpdateEvent;
import org.valrorix.veis.impl.ui.publisher.action.UpdateListener;
import org.valrorix.veis.impl.ui.widget.ApplicationFactory;
import org.valrorix.veis.impl.ui.widget.ShellSetter;
import org.valrorix.veis.impl.ui.widget.outlookbar.TreeOutlookBar;

public class PublisherViewer {

  protected Menu menu; 
  protected Content content;
  public Shell shell;
  protected RSS rss ;
  protected Site site;
  /**
   * Set during field initialisation, before the constructor body runs, so the factory below
   * receives the default display.
   */
  protected final Display display = Display.getDefault();
  protected CTabFolder tab;
  protected Composite comMenu;
  protected SashForm sash;
  
  public PublisherViewer() {
    // The factory creates the 800 by 520 top-level shell and is handed to every panel built below.
    ApplicationFactory factory = new ApplicationFactory(display, getClass(), 800, 520);
    shell = (Shell)factory.getComposite();
    shell.setLayout(new FillLayout());
    
    sash = new SashForm(shell, SWT.HORIZONTAL);
    
    // Added to the sash first, so the tab is the left pane and the first entry of every weights
    // array.
    tab = new CTabFolder(sash, SWT.BORDER | SWT.BOTTOM | SWT.SINGLE);
    tab.setSimple(true);
    tab.setTabHeight(18);
    tab.setMinimizeVisible(true);
    tab.setBorderVisible(false);
    tab.setForeground(new Color(shell.getDisplay(), 0, 0, 0));
    
    Color white = new Color(shell.getDisplay(), 255, 255, 255);
    // The selected tab's background is a gradient from white to the shell background, changing
    // over at 50 percent.
    tab.setSelectionBackground(new Color[] { white, shell.getBackground()}
        , new int[] {50}, true);

    CTabItem item = new CTabItem(tab, SWT.NULL);
    comMenu = new Composite(tab, SWT.NULL);
    GridLayout gridLayout = new GridLayout();
    gridLayout.numColumns = 1;
    comMenu.setLayout(gridLayout);
    item.setControl(comMenu);
    tab.setSelection(item);


    tab.addCTabFolder2Listener(new CTabFolder2Adapter() {
      @Override
      public void minimize(CTabFolderEvent event) {
        // Saves the current split before collapsing it to 14:600 so maximize can restore it; only
        // the tab strip stays visible once comMenu is hidden.
        weights = sash.getWeights();
          
        sash.setWeights(new int[] {14, 600});
        comMenu.setVisible(false);
        tab.setMaximizeVisible(true);
        tab.setMinimizeVisible(false);
      }

      @Override
      public void maximize(CTabFolderEvent event) {
        if(weights != null)
          sash.setWeights(weights);
        else sash.setWeights(new int[] {200, 600});
        comMenu.setVisible(true);
        tab.setMaximizeVisible(false);
        tab.setMinimizeVisible(true);
      }
    });
    
    TreeOutlookBar bar = new TreeOutlookBar(factory, comMenu, SWT.NONE);
    GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL
         | GridData.VERTICAL_ALIGN_FILL
         | GridData.GRAB_HORIZONTAL
         | GridData.GRAB_VERTICAL);
    gridData.horizontalSpan = 1;
    bar.setLayoutData(gridData);
    
    // The date and domain trees go to the menu, and each of the other three trees gets its own
    // controller.
    Tree treeDate = factory.createTreeOutlookBarGroup(bar, "sectionDate");
    Tree treeDomain = factory.createTreeOutlookBarGroup(bar, "sectionDomain");
    Tree treeStore = factory.createTreeOutlookBarGroup(bar, "sectionStore");
    Tree treeRSS = factory.createTreeOutlookBarGroup(bar, "sectionRSS");
    Tree treeSite = factory.createTreeOutlookBarGroup(bar, "sectionWebsite");
    
    menu = new Menu(factory, treeDate, treeDomain);
     
    menu.addMenuDateListener(new MenuDateListener() {
      public void selected(MenuDateEvent evt) {
        selectedPath(evt.getPath(), 1);
      }
     });
    
    menu.addMenuDomainListener(new MenuDomainListener() {
      public void selected(MenuDomainEvent evt) {
        // A date opens at level 1 and a domain at its style plus 2, so a domain of style 1 opens
        // at level 3.
        selectedPath(evt.getPath(), evt.getStyle() + 2);
      }
    });
    
    menu.addImportDataListener(new ImportDataListener() {
      public void importData(ImportDataEvent evt) {
        import_();
      }
    });
    
    menu.addExportDataListener(new ExportDataListener() {
      public void exportData(ExportDataEvent evt) {
        export_();
      }
    });
    
    // Search and collection creation reuse the export listener type; only the registration method
    // tells the three actions apart.
    menu.addSearchListener(new ExportDataListener() {
      public void exportData(ExportDataEvent evt) {
        search();
      }
    });
    
    menu.addCollectionCreationListener(new ExportDataListener() {
      public void exportData(ExportDataEvent evt) {
        creationCollection();
      }
    });
    
    Store store = new Store(factory, treeStore);
    store.addStoreListener(new StoreListener() {
      public void store(StoreEvent evt) {
        selectedStore(evt.getPath());
      }
    });
    
    rss = new RSS(factory, treeRSS);
    rss.addRSSListener(new SiteListener() {
      public void selected(SiteEvent evt) {
        selectedRSS(evt.getPath(), evt.getTitle(), evt.getStyle());
      }
    });
    
    site = new Site(factory, treeSite);
    site.addRSSListener(new SiteListener() {
      public void selected(SiteEvent evt) {
        selectedSite(evt.getPath(), evt.getTitle(), evt.getStyle());
      }
    });
    
    // Created after the tab, so the content area is the right pane of the sash.
    content = new Content(factory, sash, SWT.NONE);
    content.setAppMenu(menu);
    content.addUpdateListener(new UpdateListener() {
      public void update(UpdateEvent evt) {
        // PublisherImpl overrides this hook to reload the date and domain trees.
        menuUpdate();
      }
    });
    
    Preferences prefs = Preferences.userNodeForPackage(getClass());
    String location = prefs.get("sashform", "");
    // The preference holds two comma-separated weights, for example 200,600. A value with a single
    // field leaves the sash weights unchanged, and a non-numeric field makes parseInt throw out of
    // the constructor.
    if(location.length() > 0){
      String[] values = location.split(",");
      if(values.length > 1){
        sash.setWeights(new int[]{Integer.parseInt(values[0]), Integer.parseInt(values[1])});
      }
    } else {
      sash.setWeights(new int[] {200, 600});
    }
    
    bar.setSelectGroup(1);
    menu.setLabelDate(bar.getLabelDate());
    
    shell.open();
    
    shell.addShellListener(new ShellAdapter() {
      @Override
      public void shellClosed(ShellEvent e) {
        new ShellSetter(getClass(), shell);
        int[] weightsToSave = sash.getWeights();
        // While collapsed, the live weights are 14:600, so the weights from before minimize are
        // saved instead; collapsing from 200:600 stores "200,600".
        if(!comMenu.isVisible()) weightsToSave = weights;
        Preferences prefs = Preferences.userNodeForPackage(getClass());
        String location = String.valueOf(weightsToSave[0])+","+String.valueOf(weightsToSave[1]);
        prefs.put("sashform", location);
      }
    });
  }
  /**
   * Written by minimize and read by maximize and on close; null until the first minimize.
   */
  private int[] weights;
  /**
   * Hooks for the listeners above; each is empty in this class.
   */
  protected void selectedPath(String path, int level) {}
  
  protected void menuUpdate() {}
  
  protected void import_() {}
  
  protected void export_(String path, int level) {}
  
  protected void search() {}
  
  protected void export_(){}
  
  protected void creationCollection() {}
  
  protected void selectedStore(String path) {}
  
  protected void selectedRSS(List<String> listPath, List<String> listTitle, int style) {}
  
  protected void selectedSite(List<String> listPath, List<String> listTitle, int style) {}
  
  protected void viewRSS() {}
  
}
