/*
 * Builds the spider window. An agent table and a browser sit side by side in a sash, with a row of
 * action buttons below, one status label per crawler thread, a menu bar of options and a popup
 * menu on the table. Every button and menu item only calls a protected hook, left empty here, for
 * a subclass to fill in. The constructor opens the shell and then calls loadAgent, so filling the
 * table is the last step of construction.
 */
package org.valrorix.veis.impl.ui.spider;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.valrorix.veis.impl.core.crawler.AgentConfig;
import org.valrorix.veis.impl.core.io.base.UtilFile;
import org.valrorix.veis.impl.ui.widget.ApplicationFactory;
import org.valrorix.veis.impl.ui.widget.ShellSetter;

public class SpiderViewer {

  /**
   * Shows about.htm at start, and subclasses later overwrite its content with generated HTML.
   */
  protected Browser browser;    
  protected Table table;

  /**
   * Sized once from AgentConfig.TOTAL_THREAD when the window is built; later changes to that value
   * do not resize it.
   */
  protected Label[] lbl;

  protected final Shell shell;

  public SpiderViewer(Display display){

    // getClass() gives the runtime class, so for a SpiderImpl the factory is set up with
    // SpiderImpl rather than SpiderViewer.
    ApplicationFactory factory = new ApplicationFactory(display, getClass(), 750, 520);
    shell = (Shell)factory.getComposite();

    GridLayout gridLayout = new GridLayout();
    gridLayout.numColumns = 1;
    shell.setLayout(gridLayout);

    SashForm sashMain = new SashForm(shell, SWT.HORIZONTAL);	
    GridData gridData = new GridData(GridData.FILL_BOTH);		
    gridData.grabExcessHorizontalSpace = true;
    sashMain.setLayoutData(gridData);

    // Each setComposite call picks the parent for the widgets the factory creates next. The calls
    // below switch it between the sash, the groups, the button row and the shell.
    factory.setComposite(sashMain);
    Group groupAgent = factory.createGroup("groupAgent",null, new FillLayout());
    factory.setComposite(groupAgent);    
    // Selecting a row calls showData, so a single click refreshes the browser.
    table = factory.createTable("table", new SelectionAdapter() {
      public void widgetSelected(SelectionEvent evt) { showData(); }
    });
    table.setLinesVisible(true);
    table.setHeaderVisible(true);

    factory.setComposite(sashMain);     
    Group groupData = factory.createGroup("groupData",null, new FillLayout()); 

    UtilFile util = new UtilFile();  
    browser = new Browser(groupData, SWT.BORDER);    
    // If about.htm cannot be found or loaded, the exception is dropped and the browser stays
    // empty.
    try {
      File file = new File(util.getFile("data.temp", "about.htm")) ;
      browser.setUrl(file.toURI().toURL().toString()) ;
    } catch(Exception exp) { }
    // Splits the width between table and browser in the ratio 350 to 520.
    sashMain.setWeights(new int[]{350, 520}); 

    Composite butCom = new Composite(shell, SWT.None); 
    gridData = new GridData(GridData.FILL_HORIZONTAL);	
    butCom.setLayoutData(gridData);
    RowLayout rowLayout = new RowLayout();
    butCom.setLayout(rowLayout);
    // Setting justify after setLayout still applies, because it is the same layout object; it
    // spreads the buttons across the row.
    rowLayout.justify = true ;

    factory.setComposite(butCom);     
    factory.createButton("butSelect", new SelectionAdapter() {
      public void widgetSelected(SelectionEvent evt) { changeThread(); }
    });
    factory.createButton("butAdd", new SelectionAdapter() {
      public void widgetSelected(SelectionEvent evt) { addAgent(); }
    });
    factory.createButton("butRemove", new SelectionAdapter() {
      public void widgetSelected(SelectionEvent evt) { removeAgent(); }
    });
    factory.createButton("butClear", new SelectionAdapter() {
      public void widgetSelected(SelectionEvent evt) { removeAll(); }
    });
    factory.createButton("butFav", new SelectionAdapter() {
      public void widgetSelected(SelectionEvent evt) { favorite(); }
    });

    factory.setComposite(shell);    
    gridData = new GridData(GridData.FILL_HORIZONTAL);	
    gridData.grabExcessHorizontalSpace = true;
    FillLayout fill = new FillLayout();
    fill.type = SWT.VERTICAL  ;

    Group group = factory.createGroup("groupStatus", gridData, fill);  

    factory.setComposite(group);    
    // setStatusLoading indexes this array with thread numbers up to TOTAL_THREAD, so that value
    // must not grow while the window is open.
    lbl = new Label[AgentConfig.TOTAL_THREAD];    
    for(int i = 0; i < lbl.length; i++){
      lbl[i] = factory.createLabel(SWT.BORDER);
      lbl[i].setText("");
    }

    Menu mbar = new Menu(shell, SWT.BAR);    
    Menu mSub = factory.createMenu(mbar, "menu");    
    // Each check item starts from the current AgentConfig flag. A click flips the check mark and
    // calls a hook that flips the flag, so the two stay matched only if the hook toggles exactly
    // once.
    factory.createMenuItem(mSub, SWT.CHECK | SWT.CASCADE, "itemLoadImage", new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e){ configLoadResource() ; }      
    }).setSelection(AgentConfig.LOAD_RESOURCES);

    factory.createMenuItem(mSub, SWT.CHECK | SWT.CASCADE, "itemRemoveScript", new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e){ configRemoveScript();	}          
    }).setSelection(AgentConfig.REMOVE_SCRIPT);

    factory.createMenuItem(mSub, SWT.CHECK | SWT.CASCADE, "itemSaveOrder", new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e){	configSaveThread(); }          
    }).setSelection(AgentConfig.SAVE_ORDER);


    factory.createMenuItem(mSub, "itemSetSpeed", new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e){ setSpeed(); }      
    });

    new MenuItem(mSub, SWT.SEPARATOR);

    factory.createMenuItem(mSub, "itemSetProxy", new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e){  setProxy(); }          
    });


    new MenuItem(mSub, SWT.SEPARATOR); 

    factory.createMenuItem(mSub, "itemExit", new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {	exit();	}
    });

    shell.setMenuBar(mbar);

    Menu menuPopup = new Menu(shell, SWT.POP_UP);

    // The popup repeats the select, add, remove and clear buttons, while favorites are reachable
    // only from the button row.
    factory.createMenuItem(menuPopup, "itemSelect", new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e){ changeThread(); }
    });

    factory.createMenuItem(menuPopup, "itemAdd", new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e){ addAgent(); }
    });

    factory.createMenuItem(menuPopup, "itemRemove", new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e){ removeAgent(); }
    });

    factory.createMenuItem(menuPopup, "itemClear", new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e){ removeAll(); }
    });
    table.setMenu(menuPopup);     

    // Closing the window routes through close().
    shell.addShellListener(new ShellAdapter(){
      public void shellClosed(ShellEvent e) {  close(); }
    });

    // The shell is open before loadAgent fills it. An override of loadAgent runs before the
    // subclass's own field initializers, so it must not rely on them.
    shell.open();	
    loadAgent();
  }

  /**
   * Each empty hook is called only from the listeners above, so a subclass that does not override
   * one gets a control that does nothing.
   */
  protected void loadAgent(){}

  protected void addAgent(){} 

  protected void removeAgent(){}

  protected void removeAll(){}

  protected void favorite(){}

  protected void showData(){}

  protected void  changeThread(){}  

  protected void configLoadResource() {}

  protected void configRemoveScript() {}

  protected void configSaveThread() {}

  protected void  setProxy() {}

  protected void  setSpeed(){}

  /**
   * Minimizes the shell and hands the class and shell to ShellSetter.
   */
  protected void close() {
    shell.setMinimized(true) ;
    new ShellSetter(getClass(), shell);
  }

  /**
   * ShellSetter runs while the shell is still alive, then the whole JVM ends with status -1.
   */
  private void exit() {
    new ShellSetter(getClass(), shell);
    System.exit(-1) ; 
  }
}
