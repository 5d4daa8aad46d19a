package org.valrorix.veis.impl.ui.widget.outlookbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;

/**
 * This class is used to store a group of items for use in a particular tab in
 * the tree outlook bar widget. This keeps references and some basic metadata
 * on the group. The following elements are stored within this class: <br>
 * <br>
 * - The unique id of the group<br>
 * - The text to display for the selector<br>
 * - A map of the items<br>
 * - The widget elements used to manipulate this tab<br>
 * -- The label control used to store the text on the selection bar<br>
 * -- The scrolled composite holding the items<br>
 * 
 */
public class TreeOutlookBarGroup implements SelectionListener {

  /**
   * Id and name both come from the constructor argument; TreeOutlookBar keys the group by id and
   * passes the name to its factory for the header text.
   */
  private String id;

  private String name;

  private int position;

  private boolean selected = false;

  /**
   * Items are keyed by item id; a repeated id replaces the map entry, while itemList keeps every
   * item in insertion order.
   */
  private Map<String, TreeOutlookBarItem> items;

  private List<TreeOutlookBarItem> itemList;

  /**
   * The header CLabel from TreeOutlookBar.addGroup, which mouseUp matches clicks against.
   */
  private Control peer;

  private ScrolledComposite composite;

  public TreeOutlookBarGroup(String aName) {
    super();

    this.items = new HashMap<String, TreeOutlookBarItem>();
    this.itemList = new ArrayList<TreeOutlookBarItem>();
    this.id = aName;
    this.name = aName;
  } /* ----- end TreeOutlookBarGroup --------------------------------------- */

  public String getId() {
    return id;
  } /* ----- end getId ----------------------------------------------------- */

  public String getName() {
    return name;
  } /* ----- end getName --------------------------------------------------- */

  public Map getItems() {
    return items;
  } /* ----- end getItems -------------------------------------------------- */

  public void addItem(TreeOutlookBarItem aItem) {
    items.put(aItem.getId(), aItem);
    itemList.add(aItem);
  } /* ----- end addItem --------------------------------------------------- */

  public Control getPeer() {
    return peer;
  } /* ----- end getPeer --------------------------------------------------- */

  public void setPeer(Control aPeer) {
    // TreeOutlookBar passes CLabels, which are not Buttons, so the selection listener is attached
    // only for a Button peer from another caller.
    this.peer = aPeer;

    // Add support for selection
    if (peer instanceof Button) {
      ((Button) peer).addSelectionListener(this);
    } /* ----- end if ----- */

  } /* ----- end setPeer --------------------------------------------------- */

  public ScrolledComposite getComposite() {
    return composite;
  } /* ----- end getComposite --------------------------------------- */

  public void setComposite(ScrolledComposite aComposite) {
    this.composite = aComposite;
  } /* ----- end setComposite ---------------------------------------------- */

  public int getPosition() {
    return position;
  } /* ----- end getPosition ----------------------------------------------- */

  public void setPosition(int aPosition) {
    // TreeOutlookBar.addGroup sets this to a 1-based count; setSelectGroup uses list indices
    // instead.
    this.position = aPosition;
  } /* ----- end setPosition ----------------------------------------------- */

  /**
   * A raw List of TreeOutlookBarItem: the live list, in insertion order.
   */
  public List getItemList() {
    return itemList;
  } /* ----- end getItemList ----------------------------------------------- */

  public boolean isSelected() {
    return selected;
  } /* ----- end isSelected ------------------------------------------------ */

  public void setSelected(boolean aSelected) {
    // This only flips the flag; TreeOutlookBar keeps its selectedGroup in step and triggers the
    // layout.
    this.selected = aSelected;
  } /* ----- end setSelected ----------------------------------------------- */

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
   */
  public void widgetDefaultSelected(SelectionEvent event) {
  } /* ----- end widgetDefaultSelected ------------------------------------- */

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
   */
  public void widgetSelected(SelectionEvent event) {
  } /* ----- end widgetSelected -------------------------------------------- */

} /* ******************* end class TreeOutlookBarGroup ************************** */
