/*
 * Runs the application from the system tray. Clicking the icon, or its show item, opens a fresh
 * spider window, and the context menu can also exit, open the config window or launch the
 * publisher. A ServiceRun is created as the last step of construction. setStatus copies its
 * per-thread status text into the tray tooltip and into the open window, and drops the window
 * reference once that window is disposed.
 */
package org.valrorix.veis.impl.ui.spider;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tray;
import org.eclipse.swt.widgets.TrayItem;
import org.valrorix.veis.Spider;
import org.valrorix.veis.impl.core.crawler.ServiceRun;
import org.valrorix.veis.impl.ui.config.AgentConfig;
import org.valrorix.veis.impl.ui.publisher.PublisherImpl;
import org.valrorix.veis.impl.ui.widget.ApplicationFactory;
import org.valrorix.veis.impl.ui.widget.ImageLoader;

public class SpiderService{

  private TrayItem trayItem ;
  private SpiderImpl window ;

  public Tray tray ;
  /**
   * Field initializers run before the constructor body, so the display is ready when the icon is
   * loaded.
   */
  private Display display = Display.getDefault();
  private ServiceRun service;

  public SpiderService() throws Exception{
    Image image = new ImageLoader().load(display, "vsicon.ico");    
    tray = display.getSystemTray() ;
    trayItem = new TrayItem(tray, SWT.None);
    trayItem.setImage(image);
    trayItem.setVisible(true);
    trayItem.addListener(SWT.Selection, new Listener(){

      public void handleEvent(Event evt){ showWindow() ; }
    });
    trayItem.setImage(image);

    // This shell is never opened; it exists only as the parent that the popup Menu requires.
    Shell shell = new Shell(tray.getDisplay()) ;
    final ApplicationFactory factory = new ApplicationFactory(shell, getClass().getName()) ;

    final Menu menu = new Menu(shell, SWT.POP_UP);

    factory.createMenuItem(menu, "itemExit", new SelectionAdapter() {
      // Ends the JVM at once with status -1.
      public void widgetSelected(SelectionEvent e){  System.exit(-1) ;  }
    });
    new MenuItem(menu, SWT.SEPARATOR);

    factory.createMenuItem(menu, "itemShowSpider", new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e){
        showWindow() ;
      }
    });

    factory.createMenuItem(menu, "itemShowConfig", new SelectionAdapter() {
      // This AgentConfig is the config window from the ui.config package, not the crawler's static
      // settings used in setStatus.
      public void widgetSelected(SelectionEvent e){  new AgentConfig();  }
    });

    factory.createMenuItem(menu, "itemShowPublisher", new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e){   runProgram("Valrorix.exe");   }
    });

    trayItem.addListener(SWT.MenuDetect, new Listener() {
      // Runs on the platform's context-menu gesture over the tray icon.
      public void handleEvent(Event event) {  menu.setVisible(true);  }
    });

    service = new ServiceRun();
  }

  /**
   * Each call disposes the previous window, so at most one spider window exists and it reopens
   * with fresh state and the tray icon.
   */
  public void showWindow(){
    if(window !=null ) window.dispose();
    window = new SpiderImpl(display);
    window.setImage(trayItem.getImage());
  }

  /**
   * The tooltip always shows the status of thread 0. The loop bound is the same TOTAL_THREAD that
   * SpiderViewer used to size its label array, and because widgets are touched this must run on
   * the display thread.
   */
  public void setStatus() {
    trayItem.setToolTipText(service.getStatus(0));
    if(window != null && !window.isDispose()){
      for(int i = 0; i < org.valrorix.veis.impl.core.crawler.AgentConfig.TOTAL_THREAD ; i++){
        window.setStatusLoading(service.getStatus(i), i);        
      }
    }else if(window != null && window.isDispose()) {  window = null;  }
  }

  /**
   * A relative name is resolved against the working directory. If that file exists it is started
   * as a separate process. Otherwise "spider" in the name opens Spider in this JVM, and
   * "publisher" in the name, or exactly "Valrorix.exe", opens PublisherImpl. When starting fails,
   * the same substring checks pick a fallback, but "Valrorix.exe" matches neither, so its failure
   * only prints the trace.
   */
  protected void runProgram(String name){
    File file = new File(name);
    try {
      if(file.exists()){
        ProcessBuilder pro = new ProcessBuilder(name);
        pro.start();
      } else {
        if(name.indexOf("spider") > -1) new Spider();
        if(name.indexOf("publisher") > -1 || name.equals("Valrorix.exe")) new PublisherImpl();
      }
    }catch (final Exception exp) {
      if(name.indexOf("spider") > -1) {
        try {  new Spider();  } catch (Exception e) {	}
      }
      if(name.indexOf("publisher") > -1) { new PublisherImpl();}
      exp.printStackTrace();
    }
  }
}
