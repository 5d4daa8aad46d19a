/*
 * Opens a resizable child shell holding a browser above a row with a read-only text field and
 * three buttons, plus a single-select tree on the right. Tree selection, the buttons and the popup
 * menu call protected hooks that are empty here. The OK button sends the collected remove list as
 * an AgentAddEvent to the listeners and closes the shell. Because the shell opens inside the
 * constructor, a subclass sets up its own state only after the window is already visible.
 */
package org.valrorix.veis.impl.ui.config;

import java.util.ArrayList;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.valrorix.veis.impl.ui.config.action.AgentAddEvent;
import org.valrorix.veis.impl.ui.config.action.AgentAddListener;
import org.valrorix.veis.impl.ui.widget.ApplicationFactory;

public class AgentRemoveBlockViewer extends AgentBlock {
  
  private Shell shell;
  
  protected Tree tree;
  protected Text txtAdd;
  protected Browser browser;

  private Vector<AgentAddListener> listeners;
  
  /**
   * Config paths marked for removal; clickOk passes this list in its event.
   */
  protected ArrayList<String> remove;
  
  public AgentRemoveBlockViewer(Shell parent) {
    shell = new Shell(parent, SWT.MIN | SWT.MAX | SWT.RESIZE);
    // Opens 20 pixels right of and 10 below the parent window.
    shell.setLocation(parent.getLocation().x+20, parent.getLocation().y+10);
    shell.setImage(parent.getImage());
    shell.setLayout(new FillLayout());
    
    ApplicationFactory factory = new ApplicationFactory(shell, getClass().getName());
    
    listeners = new Vector<AgentAddListener>();
    remove = new ArrayList<String>();
    
    SashForm sash0 = new SashForm(shell, SWT.HORIZONTAL);
    
    Composite comMain = new Composite(sash0, SWT.NONE);
    GridLayout gridLayout = new GridLayout();
    gridLayout.numColumns = 1;
    comMain.setLayout(gridLayout);
    
    browser = new Browser(comMain, SWT.BORDER);
    GridData gridData = new GridData(GridData.FILL_BOTH);
    browser.setLayoutData(gridData);
    
    Composite comBottom = new Composite(comMain, SWT.NONE);
    gridData = new GridData(GridData.FILL_HORIZONTAL);
    comBottom.setLayoutData(gridData);
    
    gridLayout = new GridLayout();
    // Four columns fit the text field and the three buttons in one row.
    gridLayout.numColumns = 4;
    comBottom.setLayout(gridLayout);
    
    factory.setComposite(comBottom);
    
    txtAdd = factory.createText();
    // Only shows the path of the selected item and is never typed into.
    txtAdd.setEditable(false);
    gridData = new GridData(GridData.FILL_HORIZONTAL);
    txtAdd.setLayoutData(gridData);
    
    factory.createButton("butClose", new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent evt) {
        shell.dispose();
      }
    });
    
    factory.createButton("butOk", new SelectionAdapter() {
      public void widgetSelected(SelectionEvent evt) {
        try { clickOk(); 
       }catch(Exception exp) { exp.printStackTrace(); }
      }
    });
    
    factory.createButton("butAdd", new SelectionAdapter() {
      public void widgetSelected(SelectionEvent evt) {
        addItem();
      }
    });
    
    tree = new Tree(sash0, SWT.BORDER | SWT.SINGLE);
    
    tree.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent evt) {
        try { selectTree(); 
        }catch(Exception exp) { exp.printStackTrace(); }
      }
    });
    
    Menu menuPopup = new Menu(shell, SWT.POP_UP);
    factory.createMenuItem(menuPopup, "itemExpand", new SelectionAdapter() {
      public void widgetSelected(SelectionEvent evt) {
        expandItem(null, 0);
      }
    });
    
    factory.createMenuItem(menuPopup, "itemAdd", new SelectionAdapter() {
      public void widgetSelected(SelectionEvent evt) {
        addItem();
      }
    });
    
    factory.createMenuItem(menuPopup, "itemRemove", new SelectionAdapter() {
      public void widgetSelected(SelectionEvent evt) {
        removeItem();
      }
    });
    
    tree.setMenu(menuPopup);
    
    // 500:90 gives the browser about 85% of the width (500/590) and the tree the rest.
    sash0.setWeights(new int[]{500, 90});
    
    shell.setSize(800, 550);
    // Opening here means code that runs after super in a subclass constructor runs while the
    // dialog is already shown.
    shell.open();
  }
  
  protected void selectTree() throws Exception {
    
  }

  protected void expandItem(TreeItem item, int depth) {
    
  }
  
  protected void addItem() {
    
  }
  
  protected void removeItem() {
    
  }

  /**
   * Listeners are tried in order until one returns normally; one that throws passes the event to
   * the next. If all of them throw, the event is lost.
   */
  public void fireEvent(AgentAddEvent e) {
    int i=0;
    synchronized (listeners) {
      // stops at the first listener that handles the event without failing
      while (i < listeners.size()) {
        try {
          AgentAddListener listener = listeners.get(i);
          listener.selected(e);
        } catch (Exception e1) {
          i++;
          continue;
        }
        break;
      }
    }
  }

  public void addListener(AgentAddListener listener) {
    synchronized (listeners) {
      // Removing first prevents double registration and moves a re-added listener to the end.
      listeners.remove(listener);
      listeners.add(listener);
    }
  }

  public void removeListener(AgentAddListener listener) {
    synchronized (listeners) {
      listeners.remove(listener);
    }
  }

  /**
   * Ignores events with no entries or an empty URL; clickOk calls fireEvent directly, so its empty
   * URL is not filtered.
   */
  public void selected(AgentAddEvent ev) {
    if(ev.getAdd() == null || ev.getAdd().size() < 1) return;
    if(ev.getUrl() == null || ev.getUrl().equals("")) return;
    fireEvent(ev);
  }
 
  public void clickOk(){
    // Sends an empty URL and a null third argument with the remove list, then closes the dialog
    // whether or not any listener handled it.
    AgentAddEvent event = new AgentAddEvent(remove, "",null);
    fireEvent(event);
    shell.dispose();
  }

}
