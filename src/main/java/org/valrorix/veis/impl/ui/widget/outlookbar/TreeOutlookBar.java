package org.valrorix.veis.impl.ui.widget.outlookbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Tree;
import org.valrorix.veis.impl.ui.widget.ApplicationFactory;

/**
 * An outlook bar whose groups hold trees. It uses the layout classes
 * <code>TreeOutlookBarLayout</code> and <code>TreeOutlookBarItemLayout</code>
 * to do most of the work in placing the widget elements. Each group is
 * rendered as a label header and a scrolled composite holding the group's
 * tree. The elements are mapped for quick identification in the current
 * layout.
 * 
 * @see TreeOutlookBarLayout
 * @see TreeOutlookBarItemLayout
 */
public class TreeOutlookBar extends Composite implements MouseListener, DisposeListener, IOutlookBar {

  /**
   * Created in the constructor and disposed in widgetDisposed; background fills every group
   * container and its content.
   */
  private Color background;

  private Color foreground;

  private Color beginColor;

  private Color endColor;

  /**
   * Shared by every group header: the hand cursor, the plain font and the bold font shown on
   * hover. Created in the constructor and disposed in widgetDisposed.
   */
  private Cursor handCursor;

  private Font headerFont;

  private Font hoverFont;

  /**
   * Once any group is added this is never null; mouseUp and setSelectGroup clear its flag without
   * a null check.
   */
  private TreeOutlookBarGroup selectedGroup;

  /**
   * Keyed by group id; a second group with the same id replaces the first here, but both stay in
   * groupsList.
   */
  private Map<String, TreeOutlookBarGroup> groups;

  private Map<CLabel, TreeOutlookBarGroup> groupsByControl;
  
  private Map<ScrolledComposite, TreeOutlookBarGroup> groupsByComposite;

  private Map<Tree, TreeOutlookBarItem> itemsByControl;

  /**
   * Insertion order is header order, and setSelectGroup indexes into this list.
   */
  private List<TreeOutlookBarGroup> groupsList;

  private TreeOutlookBarLayout layout;

  private int iconSize = 64;

  public TreeOutlookBar(ApplicationFactory factory, Composite com, int aStyle) {
    super(com, aStyle);
    // Assigned before anything else uses it: addGroup reads it for the header text and addItem
    // reads it for the tree.
    this.factory = factory;
    // 2. Initialize the data collections
    selectedGroup = null;
    groups = new HashMap<String, TreeOutlookBarGroup>();
    groupsByControl = new HashMap<CLabel, TreeOutlookBarGroup>();
    groupsByComposite = new HashMap<ScrolledComposite, TreeOutlookBarGroup>();
    groupsList = new ArrayList<TreeOutlookBarGroup>();
    itemsByControl = new HashMap<Tree, TreeOutlookBarItem>();

    // 3. Setup the layout and and some style params
    layout = new TreeOutlookBarLayout(this);
    setLayout(layout);

    // 4. Setup some style elements
    if (background == null) {
      background = new Color(com.getDisplay(), 125, 125, 125);
      foreground = new Color(com.getDisplay(), 255, 255, 255);

      beginColor = new Color(com.getDisplay(), 115, 140, 165);
      endColor = new Color(com.getDisplay(), 185, 200, 210);
    }
    setBackground(background);
    handCursor = new Cursor(com.getDisplay(), SWT.CURSOR_HAND);
    headerFont = new Font(com.getDisplay(), "Verdana", 10, SWT.NONE);
    hoverFont = new Font(com.getDisplay(), "Verdana", 10, SWT.BOLD);

    // 5. Setup listeners
    addDisposeListener(this);
  } /* ----- end TreeOutlookBar -------------------------------------------- */

  /**
   * Gives access to the internal data structure
   * 
   * @return the groups mapped by id
   */
  protected Map getGroups() {
    return groups;
  } /* ----- end getGroups ------------------------------------------------- */

  /**
   * Holds the first header created by addGroup; getLabelDate returns it, and it is null until a
   * group is added.
   */
  private CLabel lblDate;
  /**
   * This method add a new group to the outlook bar and also handle the adding
   * of a new 'scroll' pane for viewing the contents of the group. The following
   * elements are created: <br>
   * <br>
   * - Label used as the header of the group, highlighted on mouse hover<br>
   * - Scrolled composite<br>
   * - The top level composite of the scrolled composite<br>
   * 
   * @param aGroup is the group that will be added to the grouop collection.
   */
  public void addGroup(TreeOutlookBarGroup aGroup) {
    // 1. Create the label control that will represent the button, add it to the
    // current layout as well as a mouse listener
    CLabel groupButton = new CLabel(this, SWT.LEFT | SWT.FLAT | SWT.BORDER);
    // the first group's header is kept as the date label
    if(this.lblDate == null) this.lblDate =  groupButton;
    
    groupButton.setCursor(handCursor);
    groupButton.setFont(headerFont);
    groupButton.setForeground(new Color(getDisplay(), 0, 64, 64));

    // Draws a vertical gradient from the header's default background to white over the full height
    // (100 percent).
    groupButton.setBackground(new Color[] { groupButton.getBackground(),
        groupButton.getDisplay().getSystemColor(SWT.COLOR_WHITE) }, new int[] { 100 }, true);
    
    aGroup.setPeer(groupButton);
    // The header shows the factory's label for the group name, while the id used for lookups stays
    // the raw name.
    groupButton.setText(this.factory.getLabel(aGroup.getName()));
    groupButton.addMouseListener(this);
    
    // On hover the header switches to a white-to-grey gradient with bold text; on exit it gets a
    // gradient ending in white and plain text.
    groupButton.addMouseTrackListener(new MouseTrackAdapter() {      
      @Override
      public void mouseEnter(MouseEvent e) {

        CLabel button = (CLabel)e.getSource();
        button.setBackground(new Color[] { 
            button.getDisplay().getSystemColor(SWT.COLOR_WHITE), 
            new Color(button.getDisplay(), 210, 210, 210)}, 
            new int[] { 100 }, true);
        button.setFont(hoverFont);
      }
      
      @Override
      public void mouseExit(MouseEvent e) {
        CLabel button = (CLabel)e.getSource();

        button.setBackground(new Color[] { 
            button.getBackground(), 
            button.getDisplay().getSystemColor(SWT.COLOR_WHITE)}, 
            new int[] { 100 }, true);
        button.setFont(headerFont);
      }
    });

    // 2. Create a scrolled composite to hold the added set of items added to
    // the outlookbar
    ScrolledComposite groupContainer = new ScrolledComposite(this, SWT.BORDER);
    // Created without a vertical scroll bar; the tree added by addItem fills the content through a
    // FillLayout.
    groupContainer.setBackground(background);

    // 3. Setup the scrolled composit content
    Composite itemContainer = new Composite(groupContainer, SWT.NONE);
    groupContainer.setContent(itemContainer);
    groupContainer.setMinWidth(getIconSize());
    // This item layout is replaced by a FillLayout as soon as addItem runs for the group.
    itemContainer.setLayout(new TreeOutlookBarItemLayout(aGroup, this));

    // 4. This allows easy adding of items to the group
    aGroup.setComposite(groupContainer);
    itemContainer.setBackground(background);

    // 5. Add the group to assorted collections for later use
    groups.put(aGroup.getId(), aGroup);
    groupsByControl.put(groupButton, aGroup);
    groupsByComposite.put(groupContainer, aGroup);
    groupsList.add(aGroup);
    // Positions are 1-based: the first group gets 1, and a duplicate id repeats the previous
    // position.
    aGroup.setPosition(groups.size());

    // 6. Do some giving away of "selection"
    if (selectedGroup == null) {
      // The first group added becomes the selected one.
      this.selectedGroup = aGroup;
      selectedGroup.setSelected(true);
    } /* ----- end if ----- */
  } /* ----- end addGroup -------------------------------------------------- */

  private ApplicationFactory factory;
  /**
   * This method adds an item to a particular group. This assumes that the group
   * already exists. A tree is created by the factory inside the composite of
   * the group and bound to the item.
   * 
   * @param aGroup is the group to add the item to (index of <code>groups</code>)
   * @param aItem is the item to actually be added
   * @return the created tree
   */
  public Tree addItem(String aGroup, TreeOutlookBarItem aItem) {
    // 1. Find the group
    TreeOutlookBarGroup group = groups.get(aGroup);
    // aGroup must be an id already added; for an unknown id group is null and the call fails at
    // group.getComposite().
    aItem.setGroup(group);
    
    Composite com = ((Composite) group.getComposite().getContent());
    // The FillLayout makes the tree fill the content composite; a second item in the same group
    // shares that space with the first.
    com.setLayout(new FillLayout()); 
    Tree tree = factory.createTree(com);
    aItem.setTree(tree);
    
    // 4. Add these items to the group and the collection of items (used for
    // fast lookup)
    group.addItem(aItem);
    // The tree is returned so the caller can fill it; it is also the key for looking up the item.
    itemsByControl.put(tree, aItem);
    return tree;
  } /* ----- end addItem --------------------------------------------------- */


  /**
   * Used to determine if the value passed in is the selected group.
   * 
   * @param aGroup is the group to compare to the currently selected group.
   * @return <code>true</code> if the two groups match, <code>false</code>
   *         otherwise.
   */
  public boolean isSelected(TreeOutlookBarGroup aGroup) {
    // 1. Just use the selected flag
    if (selectedGroup != null) {
      // Compares by id; with nothing selected, the queried group becomes selected as a side
      // effect.
      return aGroup.getId().equals(selectedGroup.getId());
    } else {
      this.selectedGroup = aGroup;
      selectedGroup.setSelected(true);
      return true;
    } /* ----- end if ----- */

  } /* ----- end isSelected ------------------------------------------------ */

  /**
   * Uses the label of <code>aControl</code> to get the group.
   * 
   * @param aControl to map to the group
   * @return the associate group if found, null otherwise.
   */
  public TreeOutlookBarGroup getGroupByControl(Control aControl) {
    // Only header CLabels are keys; trees and other controls return null.
    return groupsByControl.get(aControl);
  } /* ----- end getGroupByControl ----------------------------------------- */

  /**
   * Uses the composite of <code>aControl</code> to get the group.
   * 
   * @param aControl to map to the group
   * @return the associate group if found, null otherwise.
   */
  public TreeOutlookBarGroup getGroupByComposite(Control aControl) {
    return groupsByComposite.get(aControl);
  } /* ----- end getGroupByComposite --------------------------------------- */

  public List<OutlookBarGroup> getGroupsList() {
    // Tree groups are exposed only through getGroupsTreeList, and this always returns null.
    return null;
  } /* ----- end getGroupsList -------------------------------------------- */
  
  public List<TreeOutlookBarGroup> getGroupsTreeList() {
    return groupsList;
  } /* ----- end getGroupsTreeList ---------------------------------------- */

  public int getIconSize() {
    return iconSize;
  } /* ----- end getIconSize ----------------------------------------------- */

  public void setIconSize(int iconSize) {
    this.iconSize = iconSize;
  } /* ----- end setIconSize ----------------------------------------------- */

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.swt.events.MouseListener#mouseDoubleClick(org.eclipse.swt.events.MouseEvent)
   */
  public void mouseDoubleClick(MouseEvent event) {
  } /* ----- end mouseDoubleClick ------------------------------------------ */

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.swt.events.MouseListener#mouseDown(org.eclipse.swt.events.MouseEvent)
   */
  public void mouseDown(MouseEvent event) {
  } /* ----- end mouseDown ------------------------------------------------- */

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.swt.events.MouseListener#mouseUp(org.eclipse.swt.events.MouseEvent)
   */
  public void mouseUp(MouseEvent event) {
    // 1. Get the control out of the event
    Control vControl = (Control) event.widget;

    // 2. Make sure what was pressed was an option
    TreeOutlookBarGroup group = getGroupByControl(vControl);
    // A click on the header that is already selected returns without a layout pass.
    if (group != null) {
      // 3. Make sure new selection is different
      if (group.isSelected()) {
        return;
      } else {
        // 4. Reset the selected
        selectedGroup.setSelected(false);
        // selectedGroup is non-null here because a clicked group exists, so addGroup has already
        // set it.
        group.setSelected(true);
        selectedGroup = group;
      } /* ----- end if ----- */
    } /* ----- end if ----- */

    // 5. Indicate a layout is needed
    layout();
  } /* ----- end mouseUp --------------------------------------------------- */

  /**
   * idx is a 0-based index into groupsList, unlike the 1-based positions. An index out of range
   * changes nothing but still lays out again; choosing the selected group clears and resets its
   * own flag, so it stays selected.
   */
  public void setSelectGroup(int idx) {
    for(int i = 0; i < groupsList.size(); i++) {
      if(i == idx) {
        TreeOutlookBarGroup group = groupsList.get(i);
        selectedGroup.setSelected(false);
        group.setSelected(true);
        selectedGroup = group;
        break;
      }
    }
    
    layout();
  }

  public CLabel getLabelDate() {return lblDate;}
  
  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.swt.events.DisposeListener#widgetDisposed(org.eclipse.swt.events.DisposeEvent)
   */
  public void widgetDisposed(DisposeEvent event) {
    // 1. Dispose of the colors
    background.dispose();
    foreground.dispose();

    // beginColor and endColor were created with the other two colors and are released with them.
    beginColor.dispose();
    endColor.dispose();
    handCursor.dispose();
    headerFont.dispose();
    hoverFont.dispose();
  } /* ----- end widgetDisposed -------------------------------------------- */

} /* ******************* end class TreeOutlookBar ******************************* */
