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
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

/**
 * The main outlook bar widget. It uses the layout classes
 * <code>OutlookBarLayout</code> and <code>OutlookBarItemLayout</code> to do most
 * of the work in placing the widget elements.  Each group is rendered as a
 * label header and a scrolled composite holding the group's items.  The
 * elements are mapped for quick identification in the current layout.
 * 
 * @see OutlookBarLayout
 * @see OutlookBarItemLayout
 */
public class OutlookBar extends Composite implements MouseListener, DisposeListener, IOutlookBar {

  /**
   * Created in the constructor and disposed in widgetDisposed; background also fills each group
   * container and item label, and foreground colors the item label text.
   */
  private Color background;
  private Color foreground;
  private Color beginColor;
  private Color endColor;
  
  /**
   * Once any group has been added this is never null, which mouseUp relies on when it clears the
   * old selection.
   */
  private OutlookBarGroup selectedGroup;
  /**
   * Keyed by group id; a second group with the same id replaces the first here, but both stay in
   * groupsList.
   */
  private Map<String, OutlookBarGroup> groups;
  private Map<CLabel, OutlookBarGroup> groupsByControl;
  private Map<ScrolledComposite, OutlookBarGroup> groupsByComposite;
  private Map<ImageHyperlink, OutlookBarItem> itemsByControl;
  /**
   * Insertion order of this list is the top-to-bottom order of the headers in OutlookBarLayout.
   */
  private List<OutlookBarGroup> groupsList;
  private OutlookBarLayout layout;
  /**
   * Icon edge in pixels; it also sets each group container's minimum width and, in
   * OutlookBarLayout, the content height per item (iconSize + 32).
   */
  private int iconSize = 64;
  
  /**
   * Builds an empty bar; groups are added afterwards with addGroup and items with addItem.
   */
  public OutlookBar(Composite aComposite, int aStyle) {
    // 1. Run the superclass's matching method
    super(aComposite, aStyle);
    
    // 2. Initialize the data collections
    selectedGroup = null;
    groups = new HashMap<String, OutlookBarGroup>();
    groupsByControl = new HashMap<CLabel, OutlookBarGroup>();
    groupsByComposite = new HashMap<ScrolledComposite, OutlookBarGroup>();
    itemsByControl = new HashMap<ImageHyperlink, OutlookBarItem>();
    groupsList = new ArrayList<OutlookBarGroup>();
    
    // 3. Setup the layout and and some style params
    layout = new OutlookBarLayout(this);
    // The layout can be set before any group exists because OutlookBarLayout reads the group list
    // on every pass.
    setLayout(layout);
    
    // 4. Setup some style elements
    if (background == null) {
      background = new Color(aComposite.getDisplay(), 125, 125, 125);
      foreground = new Color(aComposite.getDisplay(), 255, 255, 255);

      beginColor = new Color(aComposite.getDisplay(), 115, 140, 165);
      endColor = new Color(aComposite.getDisplay(), 185, 200, 210);
    }    
    setBackground(background);

    // 5. Setup listeners
    addDisposeListener(this);
  } /* ----- end OutlookBar ------------------------------------------------ */

  /**
   * Gives access to the internal data structure
   * @return the groups mapped by id
   */
  protected Map getGroups() {
    // Returns the live map; entries changed through it do not reach groupsByControl,
    // groupsByComposite or groupsList.
    return groups;
  } /* ----- end getGroups ------------------------------------------------- */
  
  /**
   * This method add a new group to the outlook bar and also handle the adding of a
   * new 'scroll' pane for viewing the contents of the group.  The following elements
   * are created: <br>
   * <br>
   * - Label used as the header of the group<br>
   * - Scrolled composite<br>
   *  - The top level composite of the scrolled composite<br>
   *
   * @param aGroup is the group that will be added to the grouop collection.
   */
  public void addGroup(OutlookBarGroup aGroup) {    
    // 1. Create the label control that will represent the button, add it to the current
    // layout as well as a mouse listener
    CLabel groupButton = new CLabel(this, SWT.CENTER | SWT.FLAT | SWT.BORDER);
    // The CLabel header is both the group's peer and the key mouseUp uses to find the group, so it
    // must also be registered in groupsByControl below.
    aGroup.setPeer(groupButton);
    groupButton.setText(aGroup.getName());
    groupButton.addMouseListener(this);
    
    // 2. Create a scrolled composite to hold the added set of items added to the outlookbar
    ScrolledComposite groupContainer = new ScrolledComposite(this, SWT.BORDER | SWT.V_SCROLL); 
    groupContainer.setBackground(background);
    
    // 3. Setup the scrolled composit content
    Composite itemContainer = new Composite(groupContainer, SWT.NONE);
    groupContainer.setContent(itemContainer);
    // The minimum width is taken from the icon size at this moment; a later setIconSize does not
    // update containers that already exist.
    groupContainer.setMinWidth(getIconSize());
    // The item layout sizes itself from groupContainer through the group, so setComposite below
    // must run before the first layout pass.
    itemContainer.setLayout(new OutlookBarItemLayout(aGroup, this));
    
    // 4. This allows easy adding of items to the group
    aGroup.setComposite(groupContainer);
    itemContainer.setBackground(background);

    // 5. Add the group to assorted collections for later use
    groups.put(aGroup.getId(), aGroup);
    groupsByControl.put(groupButton, aGroup);
    groupsByComposite.put(groupContainer, aGroup);
    groupsList.add(aGroup);
    // Positions are 1-based: the first group added gets 1. A duplicate id does not grow the map,
    // so it repeats the previous position.
    aGroup.setPosition(groups.size());
    
    // 6. Do some giving away of "selection"
    if (selectedGroup == null) {
      // The first group added becomes the selected one, which is the group OutlookBarLayout
      // expands.
      this.selectedGroup = aGroup;
      selectedGroup.setSelected(true);
    } /* ----- end if ----- */
  } /* ----- end addGroup -------------------------------------------------- */
  
  /**
   * Used to determine if the value passed in is the selected group.
   * @param aGroup is the group to compare to the currently selected group.
   * @return <code>true</code> if the two groups match, <code>false</code> otherwise.
   */
  public boolean isSelected(OutlookBarGroup aGroup) {
    // 1. Just use the selected flag
    if (selectedGroup != null) {
      // Compares by id, so two groups that share an id both count as selected.
      return aGroup.getId().equals(selectedGroup.getId());
    } else {
      // With nothing selected yet, asking about a group selects it as a side effect.
      this.selectedGroup = aGroup;
      selectedGroup.setSelected(true);
      return true;      
    } /* ----- end if ----- */
    
  } /* ----- end isSelected ------------------------------------------------ */
  
  /**
   * This method adds an item to a particular group.  This assumes that the group already
   * exists.  The item's image is shown on a hyperlink and its name on a label, both
   * placed in the composite of the group.
   * 
   * @param aGroup is the group to add the item to (index of <code>groups</code>)
   * @param aItem is the item to actually be added (its text and image)
   */
  public void addItem(String aGroup, OutlookBarItem aItem, IHyperlinkListener listener) {
    // 1. Find the group
    OutlookBarGroup group = groups.get(aGroup);
    // aGroup must be the id of a group already added; for an unknown id group is null, the item
    // gets a null group, and the call fails at group.getComposite().
    aItem.setGroup(group);
    
    // 2. Create some labels for the actual icons that get displayed
    ImageHyperlink itemButton = new ImageHyperlink((Composite) group.getComposite().getContent(), SWT.CENTER);
    // The hyperlink is the peer that OutlookBarItemLayout sizes to iconSize by iconSize; both it
    // and the label are children of the group's content composite.
    aItem.setPeer(itemButton);

    itemButton.setImage(aItem.getImage());
    itemButton.addHyperlinkListener(listener);
   
    // 3. Create the text for the icon
    Label itemLabel = new Label((Composite) group.getComposite().getContent(), SWT.NONE);
    aItem.setLabel(itemLabel);

    itemLabel.setText(aItem.getName());
    itemLabel.setAlignment(SWT.CENTER);
    itemLabel.setBackground(background);
    itemLabel.setForeground(foreground);
    
    // 4. Add these items to the group and the collection of items (used for fast lookup)    
    group.addItem(aItem);
    // OutlookBarItemLayout reaches items only through the group's list, which was just extended,
    // and places them in insertion order; this map is keyed by hyperlink.
    itemsByControl.put(itemButton, aItem);
  } /* ----- end addItem --------------------------------------------------- */
  
  /**
   * Uses the label of <code>aControl</code> to get the group.
   * @param aControl to map to the group
   * @return the associate group if found, null otherwise.
   */
  public OutlookBarGroup getGroupByControl(Control aControl) {
    // Only header CLabels are keys, so any other control, including an item hyperlink, returns
    // null.
    return groupsByControl.get(aControl);
  } /* ----- end getGroupByControl ----------------------------------------- */
  
  /**
   * Uses the composite of <code>aControl</code> to get the group.
   * @param aControl to map to the group
   * @return the associate group if found, null otherwise.
   */
  public OutlookBarGroup getGroupByComposite(Control aControl) {
    return groupsByComposite.get(aControl);
  } /* ----- end getGroupByComposite --------------------------------------- */
  
  public List<OutlookBarGroup> getGroupsList() {
    // Returns the live list that OutlookBarLayout reads on each pass.
    return groupsList;
  } /* ----- end getGroupsList -------------------------------------------- */
  
  public List<TreeOutlookBarGroup> getGroupsTreeList() {
    // This bar keeps only plain groups, so callers get null here and must use getGroupsList.
    return null;
  } /* ----- end getGroupsTreeList ---------------------------------------- */
  
  public int getIconSize() {
    return iconSize;
  } /* ----- end getIconSize ----------------------------------------------- */

  public void setIconSize(int iconSize) {
    // Takes effect on later layout passes and later addGroup calls; call layout() to apply it to
    // items already shown.
    this.iconSize = iconSize;
  } /* ----- end setIconSize ----------------------------------------------- */

  /* (non-Javadoc)
   * @see org.eclipse.swt.events.MouseListener#mouseDoubleClick(org.eclipse.swt.events.MouseEvent)
   */
  public void mouseDoubleClick(MouseEvent event) {
  } /* ----- end mouseDoubleClick ------------------------------------------ */

  /* (non-Javadoc)
   * @see org.eclipse.swt.events.MouseListener#mouseDown(org.eclipse.swt.events.MouseEvent)
   */
  public void mouseDown(MouseEvent event) {
  } /* ----- end mouseDown ------------------------------------------------- */

  /* (non-Javadoc)
   * @see org.eclipse.swt.events.MouseListener#mouseUp(org.eclipse.swt.events.MouseEvent)
   */
  public void mouseUp(MouseEvent event) {
    // 1. Get the control out of the event
    Control vControl = (Control) event.widget;
    
    // 2. Make sure what was pressed was an option
    OutlookBarGroup group = getGroupByControl(vControl);
    // Only header labels carry this listener, so group is normally non-null; a click on the header
    // that is already selected returns without a layout pass.
    if (group != null) {
      // 3. Make sure new selection is different
      if (group.isSelected()) {
        return;
      } else {
        // 4. Reset the selected
        selectedGroup.setSelected(false);
        // selectedGroup cannot be null here because adding a group always sets it. The flags, not
        // the selectedGroup field, decide which group OutlookBarLayout expands.
        group.setSelected(true);
        selectedGroup = group;
      } /* ----- end if ----- */      
    } /* ----- end if ----- */
    
    // 5. Indicate a layout is needed
    layout();
  } /* ----- end mouseUp --------------------------------------------------- */

  /* (non-Javadoc)
   * @see org.eclipse.swt.events.DisposeListener#widgetDisposed(org.eclipse.swt.events.DisposeEvent)
   */
  public void widgetDisposed(DisposeEvent event) {
    // 1. Dispose of the colors
    background.dispose();
    foreground.dispose();

    // beginColor and endColor are created with the other two colors and are released together with
    // them.
    beginColor.dispose();
    endColor.dispose();
  } /* ----- end widgetDisposed -------------------------------------------- */ 
  
} /* ******************* end class OutlookBar *********************************** */
