/*
 * Shared base for the RSS and site trees: it attaches a selection listener and a pop-up menu to a
 * given Tree and routes each action to a protected hook. The hooks are empty here, and RSSAction,
 * SiteAction and Site override them, so one menu drives all of them. The menu holds itemUpdate,
 * then itemOpen and itemOpenNewTab, then itemNew, itemView and itemDelete, with separators between
 * the three groups.
 */
package org.valrorix.veis.impl.ui.publisher;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Tree;
import org.valrorix.veis.impl.ui.widget.ApplicationFactory;

public class RSSViewer {
  
  protected Tree treeRSS;  
  
  public RSSViewer(ApplicationFactory factory, Tree tree) {
    // Gives the factory the runtime subclass's name before any menu item is created through it.
    factory.setClassName(getClass().getName());
    this.treeRSS = tree;    
    // Every selection event on the tree calls elementDomainSelected.
    treeRSS.addListener( SWT.Selection, new Listener() {
      public void handleEvent(Event e) {
        elementDomainSelected(); 
      }
    });
    
    Menu menu = new Menu(treeRSS.getShell(), SWT.POP_UP);
    factory.createMenuItem(menu, "itemUpdate", new SelectionAdapter () {
      public void widgetSelected (SelectionEvent evt){
        updateData();
      }
    });
    
    new MenuItem(menu, SWT.SEPARATOR);
    
    factory.createMenuItem(menu, "itemOpen", new SelectionAdapter () {
      public void widgetSelected (SelectionEvent evt){
        open();
      }
    });
    
    factory.createMenuItem(menu, "itemOpenNewTab", new SelectionAdapter () {
      public void widgetSelected (SelectionEvent evt){
        openNew();
      }
    });    
    
    new MenuItem(menu, SWT.SEPARATOR);
    
    factory.createMenuItem(menu, "itemNew", new SelectionAdapter () {
      public void widgetSelected (SelectionEvent evt){
        newRSS();
      }
    });
    
    factory.createMenuItem(menu, "itemView", new SelectionAdapter () {
      public void widgetSelected (SelectionEvent evt){
        viewRSS();
      }
    });
    
    factory.createMenuItem(menu, "itemDelete", new SelectionAdapter () {
      public void widgetSelected (SelectionEvent evt){
        deleteRSS();
      }
    });
    
    
    treeRSS.setMenu(menu);  
  }


  /**
   * Declared to throw, so callers such as the save listeners and updateData wrap it in try blocks.
   */
  protected void load() throws Exception {}

  protected void newRSS(){} 
  
  protected void viewRSS(){}  
  
  protected void deleteRSS(){} 
  
  protected void elementDomainSelected(){}
  
  protected void updateData(){}
  
  protected void open(){}
  
  protected void openNew(){}
}
