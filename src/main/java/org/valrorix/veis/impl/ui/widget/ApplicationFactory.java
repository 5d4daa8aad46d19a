package org.valrorix.veis.impl.ui.widget;

import java.util.prefs.Preferences;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ArmListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.ImageHyperlink;
import org.valrorix.veis.impl.ui.resources.ResourceManager;
import org.valrorix.veis.impl.ui.widget.outlookbar.TreeOutlookBar;
import org.valrorix.veis.impl.ui.widget.outlookbar.TreeOutlookBarGroup;
import org.valrorix.veis.impl.ui.widget.outlookbar.TreeOutlookBarItem;

/**
 * Builds the widgets of a window. Every create method puts its widget into the current composite
 * (unless a parent is passed) and takes its text from the label className + "." + key.
 */
public class ApplicationFactory {
  
  private Composite composite;
  
  private String className;
  
  private ResourceManager resource;
  
  public ApplicationFactory(Composite parent, String className) {
    this.composite = parent;
    this.className = className;
    resource = new ResourceManager("veis");
  }
  
  /**
   * Creates the top-level shell of a window without opening it. The bounds saved by ShellSetter
   * for the class's package are used when present, else the shell gets the size w x h.
   */
  public ApplicationFactory(Display display, Class<?> cls, int w, int h) {
    Shell shell = new Shell(display);
    this.composite = shell;
    this.className = cls.getName();
    resource = new ResourceManager("veis");
    
    // Stored by ShellSetter as "x,y,width,height".
    String bounds = Preferences.userNodeForPackage(cls).get("bounds", "");
    String [] split = bounds.split(",");
    try {
      shell.setBounds(new Rectangle(Integer.parseInt(split[0]), Integer.parseInt(split[1]), 
          Integer.parseInt(split[2]), Integer.parseInt(split[3])));
    } catch(Exception exp) {
      shell.setSize(w, h);
    }
  }
  
  public Composite getComposite() { return composite; }
  
  public void setComposite(Composite composite) { this.composite = composite; }
  
  public String getClassName() { return className; }
  
  public void setClassName(String className) { this.className = className; }
  
  /**
   * Returns null when the bundle has no such key.
   */
  public String getLabel(String key) {
    return resource.getLabel(className + "." + key);
  }
  
  public Button createButton(String key, SelectionListener listener) {
    Button button = new Button(composite, SWT.PUSH);
    button.setText(getLabel(key));
    button.addSelectionListener(listener);
    return button;
  }
  
  public Label createLabel(String key) {
    return createLabel(SWT.NONE, key);
  }
  
  public Label createLabel(int style) {
    return new Label(composite, style);
  }
  
  public Label createLabel(int style, String key) {
    Label label = new Label(composite, style);
    label.setText(getLabel(key));
    return label;
  }
  
  public Text createText() {
    return new Text(composite, SWT.BORDER | SWT.SINGLE);
  }
  
  /**
   * The layout data is set only when one is given.
   */
  public Group createGroup(String key, GridData gridData, Layout layout) {
    Group group = new Group(composite, SWT.NONE);
    group.setText(getLabel(key));
    group.setLayout(layout);
    if(gridData != null) group.setLayoutData(gridData);
    return group;
  }
  
  public List createList(int style, String [] items) {
    List list = new List(composite, style);
    list.setItems(items);
    return list;
  }
  
  public List createList(int style, String [] items, SelectionListener listener) {
    List list = createList(style, items);
    list.addSelectionListener(listener);
    return list;
  }
  
  /**
   * A single-selection list with a border and a vertical scroll bar.
   */
  public List createList(String [] items, SelectionListener listener) {
    return createList(SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL, items, listener);
  }
  
  /**
   * Two columns: the row number, then the name titled with the key's label.
   */
  public Table createTable(String key, SelectionListener listener) {
    Table table = new Table(composite, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI);
    TableColumn column = new TableColumn(table, SWT.LEFT);
    column.setText("");
    column.setWidth(40);
    column = new TableColumn(table, SWT.LEFT);
    column.setText(getLabel(key));
    column.setWidth(260);
    table.addSelectionListener(listener);
    return table;
  }
  
  /**
   * Adds a cascade item to the bar and returns the drop-down menu hung on it.
   */
  public Menu createMenu(Menu bar, String key) {
    MenuItem item = new MenuItem(bar, SWT.CASCADE);
    item.setText(getLabel(key));
    Menu sub = new Menu(bar.getShell(), SWT.DROP_DOWN);
    item.setMenu(sub);
    return sub;
  }
  
  public MenuItem createMenuItem(Menu menu, String key, SelectionListener listener) {
    return createMenuItem(menu, SWT.PUSH, key, listener);
  }
  
  public MenuItem createMenuItem(Menu menu, int style, String key, SelectionListener listener) {
    MenuItem item = new MenuItem(menu, style);
    item.setText(getLabel(key));
    item.addSelectionListener(listener);
    return item;
  }
  
  /**
   * The image is loaded from resources/images/; a missing image leaves the item without one.
   */
  public MenuItem createMenuItem(Menu menu, String key, String image, SelectionListener listener) {
    MenuItem item = createMenuItem(menu, SWT.PUSH, key, listener);
    item.setImage(new ImageLoader().load(menu.getDisplay(), image));
    return item;
  }
  
  /**
   * A cascade item, so the caller can hang a sub menu on it when it is armed.
   */
  public MenuItem createMenuItem(Menu menu, String key, ArmListener listener) {
    MenuItem item = new MenuItem(menu, SWT.CASCADE);
    item.setText(getLabel(key));
    item.addArmListener(listener);
    return item;
  }
  
  /**
   * The image is named after the key: key + ".gif".
   */
  public ImageHyperlink createIcon(String key, IHyperlinkListener listener) {
    ImageHyperlink link = new ImageHyperlink(composite, SWT.NONE);
    link.setImage(new ImageLoader().load(composite.getDisplay(), key + ".gif"));
    link.setToolTipText(getLabel(key));
    link.addHyperlinkListener(listener);
    return link;
  }
  
  public Combo createCombo(int style) {
    return new Combo(composite, style);
  }
  
  public Combo createCombo(SelectionListener listener) {
    Combo combo = createCombo(SWT.DROP_DOWN | SWT.READ_ONLY);
    combo.addSelectionListener(listener);
    return combo;
  }
  
  /**
   * Adds a tool item with the image and returns the pop-up menu shown below it when clicked.
   */
  public Menu createToolItem(final ToolBar bar, String image) {
    final ToolItem item = new ToolItem(bar, SWT.PUSH);
    item.setImage(new ImageLoader().load(bar.getDisplay(), image));
    final Menu menu = new Menu(bar.getShell(), SWT.POP_UP);
    item.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent evt) {
        Rectangle rect = item.getBounds();
        menu.setLocation(bar.toDisplay(rect.x, rect.y + rect.height));
        menu.setVisible(true);
      }
    });
    return menu;
  }
  
  public ProgressBar createProgress(GridData gridData) {
    ProgressBar progress = new ProgressBar(composite, SWT.SMOOTH);
    progress.setLayoutData(gridData);
    return progress;
  }
  
  public Tree createTree(Composite parent) {
    return new Tree(parent, SWT.SINGLE);
  }
  
  /**
   * Adds a group named by the key to the bar and returns the tree of its one item.
   */
  public Tree createTreeOutlookBarGroup(TreeOutlookBar bar, String key) {
    TreeOutlookBarGroup group = new TreeOutlookBarGroup(key);
    bar.addGroup(group);
    return bar.addItem(key, new TreeOutlookBarItem());
  }

}
