/*
 * Wires two trees and one shared popup menu to overridable hooks: selecting a date calls
 * selectedDate and then elementDateSelected, selecting a domain calls elementDomainSelected, and
 * the menu items call refresh, exportData, importData, searchData and creationData. The hooks do
 * nothing here, so subclasses supply them. The class also maps the text of a date row back to its
 * folder under data.web.
 */
package org.valrorix.veis.impl.ui.publisher;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Tree;
import org.valrorix.veis.impl.core.io.base.UtilFile;
import org.valrorix.veis.impl.ui.widget.ApplicationFactory;

public class MenuViewer {
  
  protected Tree treeDate;
  protected Tree treeDomain;
  protected CLabel lblDate;
  
  public MenuViewer(ApplicationFactory factory, Tree treeDate, Tree  treeDomain){
    // Uses the runtime class name, so menu labels are looked up under the subclass that is
    // actually built.
    factory.setClassName(getClass().getName());
    this.treeDate = treeDate;
    this.treeDomain = treeDomain;
    treeDate.addListener (SWT.Selection, new Listener () {
      public void handleEvent (Event e) {
        // The subclass reloads its view for the new date before the date event goes out.
        selectedDate();
        elementDateSelected();
      }
    });
    
    treeDomain.addListener (SWT.Selection, new Listener () {
      public void handleEvent (Event e) {
        elementDomainSelected();
      }
    });
    
    // A single popup menu, parented to the factory composite's shell, is attached to both trees at
    // the end of the constructor.
    org.eclipse.swt.widgets.Menu menu = new org.eclipse.swt.widgets.Menu(factory.getComposite().getShell(), SWT.POP_UP);
    factory.createMenuItem(menu, "itemUpdate", new SelectionAdapter(){
      public void widgetSelected(SelectionEvent evt) {
        refresh();
      }
    });
    
    new MenuItem(menu, SWT.SEPARATOR);
    
    factory.createMenuItem(menu, "itemExport", new SelectionAdapter(){
      public void widgetSelected(SelectionEvent evt) {
        exportData();
      }
    }); 
    
    factory.createMenuItem(menu, "itemImport", new SelectionAdapter(){
      public void widgetSelected(SelectionEvent evt) {
        importData();
      }
    });
    
    factory.createMenuItem(menu, "itemSearch", new SelectionAdapter(){
      public void widgetSelected(SelectionEvent evt) {
        searchData();
      }
    });
    
    factory.createMenuItem(menu, "itemExportDocument", new SelectionAdapter(){
      public void widgetSelected(SelectionEvent evt) {
        creationData();
      }
    });
    
    this.treeDate.setMenu(menu);
    this.treeDomain.setMenu(menu);
  }
  
  protected void selectedDate(){}
  protected void refresh(){}
  
  /**
   * Uses the selected date row, or the first row when none is selected; returns an empty string
   * when the tree is empty or the row text is empty.
   */
  public String getDateSelected(){
    String date = "";
    if(treeDate.getItemCount() < 1) return "";
    if(treeDate.getSelection().length > 0) {
      date = treeDate.getSelection()[0].getText();
    } else {
      date = treeDate.getItem(0).getText();
    }
    
    if(date == null || date.equals("")) return "";
    return getDateSelected(date);
  }
  
  /**
   * Turns a day/month/year row back into a folder path: "17/05/2008" becomes "2008_05_17",
   * appended directly to the data.web folder string. Text with fewer than three slash-separated
   * parts throws inside the try and yields an empty string.
   */
  protected String getDateSelected(String date){
    try{
      date = date.trim();
      UtilFile util = new UtilFile();
      String[] split = date.split("\\/");
      String path = util.getFolder("data.web");
      date = split[2]+"_"+split[1]+"_"+split[0] ;
      path += date;
      return path;
    } catch(Exception exp){
      exp.printStackTrace();
      return "";
    }
  }
  
  protected void elementDomainSelected(){}
  protected void elementDateSelected(){}
  public void importData() {}
  public void exportData() {}
  public void searchData() {}
  public void creationData() {}
}
