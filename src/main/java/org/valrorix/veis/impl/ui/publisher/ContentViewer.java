/*
 * Lays out the publisher view: a ten-column top row holding the Toolbar, navigation icons and
 * address combo, above a CTabFolder that fills the rest. Buttons, folder events and drag-and-drop
 * all call protected hooks that are empty here and overridden further down the hierarchy. A tab is
 * reordered by dragging: dragStart records the selected index in itemMouse, and drop maps the
 * pointer to a tab with findTab and swaps the two with changeItem. The constructor ends by
 * creating the first tab.
 */
package org.valrorix.veis.impl.ui.publisher;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabFolder2Adapter;
import org.eclipse.swt.custom.CTabFolderEvent;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.ImageHyperlink;
import org.valrorix.veis.impl.ui.publisher.action.RSSSaveEvent;
import org.valrorix.veis.impl.ui.publisher.action.RSSSaveListener;
import org.valrorix.veis.impl.ui.widget.ApplicationFactory;
import org.valrorix.veis.impl.ui.widget.browser.Browser;

public class ContentViewer extends Composite {
  
  protected ComboAddress txtAddress;
  protected CTabFolder tab;
  /**
   * Kept parallel to the folder's items: index i holds the browser shown in tab i.
   */
  protected List<BrowserImpl> listContent;

  /**
   * Set when a drag starts and read by dragSetData and drop; it is -1 until the first drag.
   */
  protected int itemMouse = -1;
  protected ImageHyperlink butStop;
  protected ImageHyperlink butBack;
  protected ImageHyperlink butForward;
  
  public ContentViewer(ApplicationFactory factory, 
      Composite parent, int style) {
    super(parent, style);
    // The factory creates widgets in its current composite; here that is this viewer for the
    // Toolbar, and from the switch to top onward the icons and address combo are placed in the top
    // row.
    factory.setComposite(this);
    factory.setClassName(getClass().getName());

    GridLayout gridLayout = new GridLayout();
    setLayout(gridLayout);
    
    Composite top = new Composite(this, SWT.NONE);
    GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
    gridData.heightHint = 40;
    top.setLayoutData(gridData);
    gridLayout = new GridLayout();
    gridLayout.numColumns = 10;
    top.setLayout(gridLayout);
    
    
    Toolbar toolBar = new Toolbar(factory, top);
    toolBar.setContent(this);
    
    factory.setClassName(getClass().getName());
    factory.setComposite(top);
    
    butBack = factory.createIcon("butBack", new HyperlinkAdapter() {
      public void linkActivated(HyperlinkEvent e) {
        back();
      }
    });
    
    butForward = factory.createIcon("butForward", new HyperlinkAdapter() {
      public void linkActivated(HyperlinkEvent e) {
        forward();
      }
    });

    butStop = factory.createIcon("butStop", new HyperlinkAdapter() {
      public void linkActivated(HyperlinkEvent e) {
        stop();
      }
    });
    
    factory.createIcon("butUpdate", new HyperlinkAdapter() {
      public void linkActivated(HyperlinkEvent e) {
        refresh();
        // The page is reloaded first, then update listeners are notified.
        updateData();
      }
    });

    factory.createIcon("butHome", new HyperlinkAdapter() {
      public void linkActivated(HyperlinkEvent e) {
        home();
      }
    });
    
    txtAddress = new ComboAddress(factory);
    txtAddress.addSaveListener(new RSSSaveListener() {
      public void save(RSSSaveEvent evt) {
        // A save event from the address combo navigates to the combo's current text, the same as
        // the Go icon.
        setUrl(txtAddress.getText());
      }
    });

    factory.createIcon("butGo", new HyperlinkAdapter() {
      public void linkActivated(HyperlinkEvent e) {
        setUrl(txtAddress.getText());
      }
    });
    
    listContent = new ArrayList<BrowserImpl>();
    tab = new CTabFolder(this, SWT.CLOSE | SWT.BORDER);
    tab.setMinimizeVisible(false);
    tab.setMaximizeVisible(true);
    tab.setTabHeight(22);
    // SWT colours hold system resources, so both are disposed together with the folder.
    final Color black = new Color(getDisplay(), 0, 0, 0);
    tab.setForeground(black);
    final Color white = new Color(getDisplay(), 0xFF, 0xFF, 0xFF);
    // The selected tab's background runs from white to the composite background, changing at 50%
    // along a vertical gradient.
    tab.setSelectionBackground(new Color[] {white, getBackground()}, new int[] {50}, true);
    tab.addDisposeListener(new DisposeListener() {
      public void widgetDisposed(DisposeEvent e) {
        black.dispose();
        white.dispose();
      }
    });

    gridData = new GridData(GridData.FILL_BOTH);
    tab.setLayoutData(gridData);
    // the maximize button opens a new tab
    tab.addCTabFolder2Listener(new CTabFolder2Adapter(){
      public void maximize(CTabFolderEvent event) {
        createItem();
      }
      public void close(CTabFolderEvent event) {
        // The folder's close button goes to closeItem, which removes the browser that belongs to
        // the closed tab.
        closeItem(event.item);
      }
    });
    
    tab.addSelectionListener(new SelectionAdapter(){
      public void widgetSelected(SelectionEvent e) {
        tabSelectedItem();
      }
    });
    
    Transfer[] types = new Transfer[] {TextTransfer.getInstance()};
    int operations = DND.DROP_COPY| DND.DROP_MOVE| DND.DROP_LINK;
    DragSource source = new DragSource(tab, operations);
    source.setTransfer(types);
    source.addDragListener(new DragSourceListener() {
      public void dragStart(DragSourceEvent event) {
        int selection = tab.getSelectionIndex();
        // Dragging starts only when a tab is selected, so itemMouse is always a valid index when
        // dragSetData and drop read it.
        if (selection > -1) {
          event.doit = true;
          itemMouse = selection; 
        } else {
          event.doit = false;
        } 
      }
      public void dragSetData(DragSourceEvent event) {
          // The tab's label is sent only because TextTransfer needs some text; drop only checks
          // that it is not null.
          event.data = tab.getItem(itemMouse).getText();
      }
      public void dragFinished(DragSourceEvent event) {}
    });
    DropTarget target = new DropTarget(tab, operations);
    target.setTransfer(types);
    target.addDropListener(new DropTargetAdapter() {
      public void dragOver(DropTargetEvent event) {
        event.feedback = DND.FEEDBACK_SELECT;
      }
      public void drop(DropTargetEvent event) {
        // A drop with no data is refused, and no tabs are swapped.
        if (event.data == null) {
          event.detail = DND.DROP_NONE;
          return;
        }
        if (event.item == null) {
          // Display coordinates are mapped into the folder's own coordinates for findTab: with the
          // folder's left edge at display x 300, a drop at 500 becomes x 200.
          Point pt =  tab.getDisplay().map(null, tab, event.x, event.y);
          int idx = findTab(pt.x);
          if (idx > -1) {
            changeItem(itemMouse, idx);
            tab.setSelection(idx);
          }
        }
      }
    });
    // This call runs the subclass override during super construction, before ContentMenu builds
    // its menu and before subclass field initialisers run, so the override must not rely on them;
    // ContentAction's listeners is still null at this point.
    createItem();
  }
  
  /**
   * Like all the hooks below, this does nothing here; getSelected returns null and findTab returns
   * -1 until a subclass overrides them.
   */
  protected void setPath(String path,int level) {}
  
  public Browser createItem() {
    return null;
  }
  
  protected void closeItem(Widget w) {  }
  
  protected void changeItem(int source, int des) {}
  
  protected void addressKeyListener(KeyEvent e, int type) {}
  
  protected int findTab(int x) {
    return -1;
  }
  
  protected void insertAddress(String address, String id) {}
  
  protected BrowserImpl getSelected() {
    return null;
  }

  protected void setUrl(String url) {}
  
  protected void tabSelectedItem() {}
  
  protected void refresh() {}
  
  protected void stop() {}

  protected void back() {}

  protected void forward() {}

  protected void updateData() {}
  
  protected void home() {}
  
  public void setHelp() {}
  
  public void setAbout() {}
  
}
