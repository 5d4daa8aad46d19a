/*
 * Turns tree selections and menu commands into events for six listener lists: date selection,
 * domain selection, import, export, document creation and search. Every list follows the same
 * pattern: add moves a listener to the end so it is stored once, remove drops it, and the fire
 * method walks the list under its lock and delivers the event to the first listener that does not
 * throw. The no-argument commands fire an event built with no data, while the selection hooks
 * build events from the trees' current selection and the date folder path from getDateSelected.
 */
package org.valrorix.veis.impl.ui.publisher;

import java.io.File;
import java.util.Vector;

import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.valrorix.veis.impl.core.text.codec.UtilConvert;
import org.valrorix.veis.impl.ui.publisher.action.ExportDataEvent;
import org.valrorix.veis.impl.ui.publisher.action.ExportDataListener;
import org.valrorix.veis.impl.ui.publisher.action.ImportDataEvent;
import org.valrorix.veis.impl.ui.publisher.action.ImportDataListener;
import org.valrorix.veis.impl.ui.publisher.action.MenuDateEvent;
import org.valrorix.veis.impl.ui.publisher.action.MenuDateListener;
import org.valrorix.veis.impl.ui.publisher.action.MenuDomainEvent;
import org.valrorix.veis.impl.ui.publisher.action.MenuDomainListener;
import org.valrorix.veis.impl.ui.widget.ApplicationFactory;

public class MenuAction extends MenuViewer {
  
  /**
   * These Vectors are created after the MenuViewer constructor has run; that constructor only
   * registers widget listeners, which fire later on user input, so the lists exist by then.
   */
  protected Vector<MenuDateListener> lMenuDate;
  protected Vector<MenuDomainListener> lMenuDomain;
  protected Vector<ImportDataListener> lImport;
  protected Vector<ExportDataListener> lExport;
  /**
   * Document creation and search reuse ExportDataListener; which action a listener serves depends
   * only on the list it was added to.
   */
  protected Vector<ExportDataListener> lCreateDocument;
  protected Vector<ExportDataListener> lSearch;

  public MenuAction(ApplicationFactory factory, Tree treeDate, Tree treeDomain) {
    super(factory, treeDate, treeDomain);

    lMenuDate = new Vector<MenuDateListener>();
    lMenuDomain = new Vector<MenuDomainListener>();
    lImport = new Vector<ImportDataListener>();
    lExport = new Vector<ExportDataListener>();
    lCreateDocument = new Vector<ExportDataListener>();
    lSearch = new Vector<ExportDataListener>();
  }
  
  
  /**
   * A listener that throws is skipped without notice and the next one is tried; after the first
   * one returns normally the loop stops, so later listeners never see the event. With no listeners
   * the event is dropped.
   */
  public void fireMenuDateEvent(MenuDateEvent e) {
    synchronized (lMenuDate) {
      // stops at the first listener that handles the event without error
      for (int i = 0; i < lMenuDate.size(); i++) {
        try{
          MenuDateListener listener = lMenuDate.get(i);
          listener.selected(e);
          break;
        }catch (Exception exp) {
        }
      }
    }
  }
  
  /**
   * Removing first keeps each listener once and moves a re-added one to the end of the delivery
   * order.
   */
  public void addMenuDateListener(MenuDateListener listener) {
    synchronized (lMenuDate) {
      lMenuDate.remove(listener);
      lMenuDate.add(listener);
    }
  }

  public void removeMenuDateListener(MenuDateListener listener) {
    synchronized (lMenuDate) {
      lMenuDate.remove(listener);
    }
  }
  
  /**
   * Forwards an incoming date event, but drops it when its path is null or empty.
   */
  public void selected(MenuDateEvent ev){
    if(ev.getPath() == null || ev.getPath().equals("")) return ;
    
    fireMenuDateEvent(ev);
  }
  
  /**
   * Runs on date selection after selectedDate; the event carries the folder path of the selected
   * date, or an empty path when the tree has no rows, because fireMenuDateEvent does not check the
   * path the way selected does.
   */
  protected void elementDateSelected() {
    MenuDateEvent event = new MenuDateEvent(getDateSelected());
    fireMenuDateEvent(event);
  }
  
  
  public void fireMenuDomainEvent(MenuDomainEvent e) {
    synchronized (lMenuDomain) {
      // stops at the first listener that handles the event without error
      for (int i = 0; i < lMenuDomain.size(); i++) {
        try{
          MenuDomainListener listener = lMenuDomain.get(i);
          listener.selected(e);
          break;
        }catch (Exception exp) {
        }
      }
    }
  }
  
  public void addMenuDomainListener(MenuDomainListener listener) {
    synchronized (lMenuDomain) {
      lMenuDomain.remove(listener);
      lMenuDomain.add(listener);
    }
  }

  public void removeMenuDomainListener(MenuDomainListener listener) {
    synchronized (lMenuDomain) {
      lMenuDomain.remove(listener);
    }
  }
  
  /**
   * Same guard as the date variant: events with a null or empty path are not forwarded.
   */
  public void selected(MenuDomainEvent ev) {
    if(ev.getPath() == null || 
        ev.getPath().equals("")) return ;
    
    fireMenuDomainEvent(ev);
  }
  
  /**
   * Builds the path from the date folder and the rows' text, re-encoded with enUnicode because the
   * rows show names decoded with deUnicode. A child row gives style 1 and date/domain/source, e.g.
   * date folder D, domain row "abc" and source row "x" give D/abc/x; a top-level row gives style 0
   * and D/abc. Nothing is fired when no row is selected.
   */
  protected void elementDomainSelected(){
    TreeItem[] items  = treeDomain.getSelection();
    if(items == null || items.length < 1){
      return;
    } 
    int style = 0;
    String path = getDateSelected();
    UtilConvert convert = new UtilConvert();
    
    TreeItem item = items[0];
    if(item.getParentItem() != null){
      // source item under a domain
      style = 1;
      path += File.separator + convert.enUnicode(item.getParentItem().getText()) 
          + File.separator + convert.enUnicode(item.getText());
    } else {
      // domain item
      style = 0;
      path += File.separator + convert.enUnicode(item.getText());
    }
    
    MenuDomainEvent event = new MenuDomainEvent(path, style);
    fireMenuDomainEvent(event);
  }
  

  public void fireImportDataEvent(ImportDataEvent e) {
    synchronized (lImport) {
      // stops at the first listener that handles the event without error
      for (int i = 0; i < lImport.size(); i++) {
        try{
          ImportDataListener listener = lImport.get(i);
          listener.importData(e);
          break;
        }catch (Exception exp) {
        }
      }
    }
  }
  
  public void addImportDataListener(ImportDataListener listener) {
    synchronized (lImport) {
      lImport.remove(listener);
      lImport.add(listener);
    }
  }

  public void removeImportDataListener(ImportDataListener listener) {
    synchronized (lImport) {
      lImport.remove(listener);
    }
  }
  
  public void importData(ImportDataEvent ev) {
    fireImportDataEvent(ev);
  }
  
  /**
   * Menu command entry point: fires an import event that carries no data.
   */
  public void importData() {
    ImportDataEvent event = new ImportDataEvent();
    fireImportDataEvent(event);
  }
  
  

  public void fireExportDataEvent(ExportDataEvent e) {
    synchronized (lExport) {
      // stops at the first listener that handles the event without error
      for (int i = 0; i < lExport.size(); i++) {
        try{
          ExportDataListener listener = lExport.get(i);
          listener.exportData(e);
          break;
        }catch (Exception exp) {
        }
      }
    }
  }
  
  public void addExportDataListener(ExportDataListener listener) {
    synchronized (lExport) {
      lExport.remove(listener);
      lExport.add(listener);
    }
  }

  public void removeExportDataListener(ExportDataListener listener) {
    synchronized (lExport) {
      lExport.remove(listener);
    }
  }
  
  public void exportData(ExportDataEvent ev) {
    fireExportDataEvent(ev);
  }
  
  /**
   * Menu command entry point: fires an export event that carries no data.
   */
  public void exportData() {
    ExportDataEvent event = new ExportDataEvent();
    fireExportDataEvent(event);
  }
  

  /**
   * Same delivery rule as the other fire methods, applied to the document-creation list.
   */
  public void fireCollectionCreationEvent(ExportDataEvent e) {
    synchronized (lCreateDocument) {
      // stops at the first listener that handles the event without error
      for (int i = 0; i < lCreateDocument.size(); i++) {
        try{
          ExportDataListener listener = lCreateDocument.get(i);
          listener.exportData(e);
          break;
        }catch (Exception exp) {
        }
      }
    }
  }

  public void addCollectionCreationListener(ExportDataListener listener) {
    synchronized (lCreateDocument) {
      lCreateDocument.remove(listener);
      lCreateDocument.add(listener);
    }
  }

  public void removeCollectionCreationListener(ExportDataListener listener) {
    synchronized (lCreateDocument) {
      lCreateDocument.remove(listener);
    }
  }
  
  public void creationData(ExportDataEvent ev) {
    fireCollectionCreationEvent(ev);
  }
  
  public void creationData() {
    ExportDataEvent event = new ExportDataEvent();
    fireCollectionCreationEvent(event);
  }

  /**
   * Same delivery rule, applied to the search list.
   */
  public void fireSearchEvent(ExportDataEvent e) {
    synchronized (lSearch) {
      // stops at the first listener that handles the event without error
      for (int i = 0; i < lSearch.size(); i++) {
        try{
          ExportDataListener listener = lSearch.get(i);
          listener.exportData(e);
          break;
        }catch (Exception exp) {
        }
      }
    }
  }

  public void addSearchListener(ExportDataListener listener) {
    synchronized (lSearch) {
      lSearch.remove(listener);
      lSearch.add(listener);
    }
  }

  public void removeSearchListener(ExportDataListener listener) {
    synchronized (lSearch) {
      lSearch.remove(listener);
    }
  }
  
  public void searchData(ExportDataEvent ev) {
    fireSearchEvent(ev);
  }
  
  public void searchData() {
    ExportDataEvent event = new ExportDataEvent();
    fireSearchEvent(event);
  }
}
