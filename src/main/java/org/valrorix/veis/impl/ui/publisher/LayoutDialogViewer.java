/*
 * Builds and opens a style editor window: a list of saved style sets on the left, and layout,
 * style, font and colour controls on the right, all placed with absolute pixel bounds. Widget
 * events go to protected hooks (load, loadList, selectStyle, showFontDialog, showColorDialog,
 * saveList, selectList, deleteList, save), which do nothing in this class, so a subclass supplies
 * the behaviour. Save notifications go out through a listener list via fireSaveEvent, which hands
 * each event to at most one listener.
 */
package org.valrorix.veis.impl.ui.publisher;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.valrorix.veis.impl.ui.config.DomainInputViewer;
import org.valrorix.veis.impl.ui.publisher.action.RSSSaveEvent;
import org.valrorix.veis.impl.ui.publisher.action.RSSSaveListener;
import org.valrorix.veis.impl.ui.widget.ApplicationFactory;
import org.valrorix.veis.impl.ui.widget.action.DialogInputEvent;
import org.valrorix.veis.impl.ui.widget.action.DialogInputListener;

public class LayoutDialogViewer {
  
  /**
   * Child shell of the parent window; it is opened at the end of the constructor, so the dialog is
   * visible as soon as the object is built.
   */
  protected final Shell shell;
  
  protected Combo cboLayout;
  protected Combo cboStyle;
  protected List lstStyle;
  
  protected Label lblFont;
  protected Label lblColor;
  
  /**
   * Save listeners; every access is synchronized on the list itself, and addSaveListener keeps
   * each listener at most once.
   */
  protected java.util.List<RSSSaveListener> listeners;

  protected Color hover_color; 
  protected Color visited_color; 
  protected Color title_color; 
  protected Color description_color; 
  protected Color name_color; 
  
  protected Font title_font;
  protected Font description_font;
  protected Font name_font;
  
  
  public LayoutDialogViewer(Shell parent) {
    this.shell = new Shell(parent);

    // Opens 350 px right of and 200 px below the parent's top-left corner, e.g. a parent at (100,
    // 50) puts the dialog at (450, 250).
    this.shell.setLocation(parent.getLocation().x+350, parent.getLocation().y+200);

    // Null layout: every child below is positioned by its own setBounds call, so moving one
    // control means editing its bounds by hand.
    this.shell.setLayout(null);

    Composite list = new Composite(shell, SWT.NONE);
    list.setLayout(null);
    list.setBounds(0, 0, 150, 220);

    // The factory creates widgets inside the composite it is given, so a second one is made for
    // the detail panel further down; label keys such as lblDefaultStyle are passed together with
    // this class name.
    ApplicationFactory factory = new ApplicationFactory(list, getClass().getName());
    Label lblDefaultStyle = factory.createLabel("lblDefaultStyle");
    lblDefaultStyle.setBounds(10, 5, 110, 20);

    // Starts with no rows; rows come from the loadList hook called near the end of the
    // constructor. Selecting a row calls selectList.
    lstStyle = factory.createList(new String[0], new SelectionAdapter(){
      public void widgetSelected(SelectionEvent e) {
        selectList();
      }
    });
    lstStyle.setBounds(10, 25, 120, 150);

    Composite detail = new Composite(shell, SWT.NONE);
    detail.setLayout(null);
    // Starts at x=150, where the 150 px wide list panel ends, and 15 px down.
    detail.setBounds(150, 15, 250, 220);

    factory = new ApplicationFactory(detail, getClass().getName());

    listeners = new ArrayList<RSSSaveListener>();

    Label lblLayout = factory.createLabel("lblLayout");
    lblLayout.setBounds(5, 10, 110, 20);
    
    cboLayout = factory.createCombo(SWT.DROP_DOWN | SWT.READ_ONLY);
    cboLayout.setBounds(120, 10, 100, 20);
    // Fixed layout names; the first one is selected so the read-only combo never starts blank.
    cboLayout.setItems(new String[] {"Default", "Border", "Border2", "Column", "Column2",
        "Column3", "Column4", "Header", "Header2", "Line", "NoImage", "Image", "Title"});
    cboLayout.select(0);

    Label lblStyle = factory.createLabel("lblStyle");
    lblStyle.setBounds(5, 40, 110, 20); 
    
    cboStyle = factory.createCombo(SWT.DROP_DOWN | SWT.READ_ONLY);
    cboStyle.setBounds(120, 40, 100, 20);
    cboStyle.setItems(new String[] {"a:hover","a:visited", "title", "description", "name"});
    cboStyle.select(0);
    cboStyle.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) { selectStyle(); }
    });
    
    lblFont = factory.createLabel("lblFont");
    lblFont.setBounds(5, 70, 150, 20);
    // The font and colour labels act as buttons: a double-click, not a single click, calls the
    // matching dialog hook, and the hand cursor marks them as clickable.
    lblFont.addMouseListener(new MouseAdapter() {
      public void mouseDoubleClick(MouseEvent e) {
        showFontDialog();
      }
    });
    lblFont.setCursor(shell.getDisplay().getSystemCursor(SWT.CURSOR_HAND));
    
    lblColor = factory.createLabel("lblColor");
    lblColor.addMouseListener(new MouseAdapter() {
      public void mouseDoubleClick(MouseEvent e) {
        showColorDialog();
      }
    });
    lblColor.setBounds(170, 70, 30, 20);
    lblColor.setCursor(shell.getDisplay().getSystemCursor(SWT.CURSOR_HAND));
    
    // Opens a DomainInputViewer at this dialog's position, prefilled with the selected list row
    // (or an empty string when none is selected), and passes the text the user enters to saveList.
    Button butAdd = factory.createButton("butConfig", new SelectionAdapter(){
      public void widgetSelected(SelectionEvent e) {
        DomainInputViewer input = new DomainInputViewer(shell);
        input.getShell().setLocation(shell.getLocation().x, shell.getLocation().y);
        input.setDefault(getListText());
        input.addListener(new DialogInputListener() {
          public void entered(DialogInputEvent evt) {
            saveList(evt.getText());
          }
        });
      }
    });
    butAdd.setBounds(0, 130, 110, 25);
    
    Button butSave = factory.createButton("butCSS", new SelectionAdapter(){
      public void widgetSelected(SelectionEvent e) {
        save();
      }
    });
    butSave.setBounds(130, 130, 110, 25);
    
    
    // Right-click menu on the style list; its only item calls deleteList.
    org.eclipse.swt.widgets.Menu listMenu = new org.eclipse.swt.widgets.Menu(shell, SWT.POP_UP);
    factory.createMenuItem(listMenu, "itemDelete", 
        new SelectionAdapter(){
      public void widgetSelected(SelectionEvent evt) {
        deleteList();
      }
    });

    lstStyle.setMenu(listMenu);
    
    // The hooks run after every widget exists, load first and then loadList, so overrides can read
    // and fill any control.
    load();
    
    loadList();

    // Set after all children are placed; 415 x 220 fits the 150 px list panel plus the 250 px
    // detail panel that starts at x=150.
    shell.setSize(415, 220);
    
    // Under GTK a list that takes the focus at open selects its first row, which would copy that
    // style over the current settings; the layout combo takes it instead.
    cboLayout.setFocus();
    shell.open(); 
  }
  
  
  protected void load() {
  }
  
  protected void loadList() {
  }
  
  protected void selectStyle() {
  }
  
  protected void showColorDialog() {
  }
  
  protected void showFontDialog() {
  }
  
  protected void saveList(String name){  
  }
  
  protected void selectList(){  
  }
  
  protected void deleteList(){  
  }
  
  /**
   * Returns the first selected row of the style list, or an empty string when nothing is selected
   * (index -1).
   */
  private String getListText() {
    if(lstStyle.getSelectionIndex() < 0) return "";
    return lstStyle.getSelection()[0];
  }
  
  protected void save() {
  }
  
  /**
   * Runs while holding the listener lock. A listener that throws is skipped silently and the next
   * one is tried; once one returns normally no later listener sees the event, so with listeners A
   * and B where A succeeds, B is never called.
   */
  public void fireSaveEvent(RSSSaveEvent e) {
    synchronized (listeners) {
      // stops at the first listener that handles the event without error
      for (int i = 0; i < listeners.size(); i++) {
        try{
          RSSSaveListener listener = listeners.get(i);
          listener.save(e);
          break;
        }catch (Exception exp) {
        }
      }
    }
  }
  
  /**
   * Removing before adding moves an already registered listener to the end instead of storing it
   * twice, which changes its turn in fireSaveEvent.
   */
  public void addSaveListener(RSSSaveListener listener) {
    synchronized (listeners) {
      listeners.remove(listener);
      listeners.add(listener);
    }
  }
  
  public void removeSaveListener(RSSSaveListener listener) {
    synchronized (listeners) {
      listeners.remove(listener);
    }
  }
  
  /**
   * Lets this viewer itself serve as a save target and pass the event on to its own listeners.
   */
  public void save(RSSSaveEvent ev) {
    fireSaveEvent(ev);
  }
}
