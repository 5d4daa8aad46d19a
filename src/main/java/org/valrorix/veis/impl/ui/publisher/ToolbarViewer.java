/*
 * Builds a horizontal toolbar with a station drop-down and a help drop-down. Their items either
 * open dialogs directly or call empty protected hooks that a subclass overrides. The constructor
 * also reads the START_SPIDER system property and, when it is set, launches Spider at once through
 * runProgram.
 */
package org.valrorix.veis.impl.ui.publisher;

import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.valrorix.veis.impl.core.io.local.SystemProperties;
import org.valrorix.veis.impl.ui.config.AgentConfig;
import org.valrorix.veis.impl.ui.widget.ApplicationFactory;

public class ToolbarViewer {
  
  private Shell shell;
  
  public ToolbarViewer(final ApplicationFactory factory, final Composite parent){
    // Called first, before any tool or menu item is created, and passed the runtime class name.
    factory.setClassName(this.getClass().getName());
    shell = parent.getShell();
    ToolBar bar = new ToolBar(parent, SWT.HORIZONTAL);
    GridData gridData = new GridData(GridData.VERTICAL_ALIGN_FILL);
    bar.setLayoutData(gridData);
    
    Menu menuStation = factory.createToolItem(bar, "station.gif");
    
    factory.createMenuItem(menuStation, "itemSpider", new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent evt) {
        runProgram("spider.exe");
      } 
    });
    
    // Starts as true, and only a missing or blank START_SPIDER turns it off. If reading the
    // properties throws, Spider is still launched.
    boolean startSpider = true;
    try{
      SystemProperties properties = new SystemProperties();
      Properties p = properties.get();
    
      if(p.getProperty("START_SPIDER") == null || 
          p.getProperty("START_SPIDER").trim().equals("")) {
        startSpider = false;
      }
    }catch(Exception exp) {}
    
    MenuItem item = factory.createMenuItem(menuStation, SWT.CHECK, "itemStartSpider", new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent evt) {
        SystemProperties properties = new SystemProperties();
        try{
          Properties p = properties.get();
          // The handler flips the stored flag rather than reading the check mark. A non-blank
          // value is cleared to "", and a blank or missing one becomes "true", which the next
          // start-up reads above.
          if(p.getProperty("START_SPIDER") != null && 
              !p.getProperty("START_SPIDER").trim().equals("")){
            properties.set("START_SPIDER", "");
          } else {
            properties.set("START_SPIDER", "true");
          }
        } catch(Exception exp) {}
        
      } 
    }); 
    // The check mark shows the value read at construction. runProgram is called from this
    // constructor, so an override runs before the subclass's own constructor body.
    item.setSelection(startSpider);
    if(startSpider) runProgram("spider.exe");
    
    new MenuItem(menuStation, SWT.SEPARATOR);
    
    factory.createMenuItem(menuStation, "itemConfig", "config.gif", new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent evt) {
        // Opened without a parent shell, unlike the keyword dialog.
        new AgentConfig();
      }
    });
    
    factory.createMenuItem(menuStation, "itemKeyword", new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent evt) {
        new KeyWordDialog(shell);
      } 
    });
    
    new MenuItem(menuStation, SWT.SEPARATOR);
    
    factory.createMenuItem(menuStation, "itemExpireDate", "expire.gif", new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent evt) {
        showDialogExpireDateInput();
      }
    });
    
    factory.createMenuItem(menuStation, "itemLanguage", "language.gif", new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent evt) {
        selectLanguage();
      } 
    });
    
    new MenuItem(menuStation, SWT.SEPARATOR);
    
    factory.createMenuItem(menuStation, "itemExit", new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent evt) {
        // Ends the whole JVM with status -1 at once, with no widgets disposed first.
        System.exit(-1);
      } 
    });
    
    // Paired separator items add space between the two drop-downs, and the four at the end pad the
    // bar after the help drop-down.
    new ToolItem(bar, SWT.SEPARATOR);
    new ToolItem(bar, SWT.SEPARATOR);
    Menu menuHelp = factory.createToolItem(bar, "help.gif");
    
    factory.createMenuItem(menuHelp, "itemHelp", "smallhelp.gif", new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent evt) {
        help();
      } 
    });
    factory.createMenuItem(menuHelp, "itemAbout", "about.gif", new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent evt) {
        about();
      }
    });
    
    new ToolItem(bar, SWT.SEPARATOR);
    new ToolItem(bar, SWT.SEPARATOR);
    new ToolItem(bar, SWT.SEPARATOR);
    new ToolItem(bar, SWT.SEPARATOR);
  }
  
  protected void about() {}
  protected void help() {}  
  protected void runProgram(String name) {}
  protected void selectLanguage() {}
  
  protected void showDialogExpireDateInput() {}  

}
