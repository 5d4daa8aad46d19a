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
 * This class is used to store a group of icons for use in a particular tab in the
 * outlook bar widget.  This keeps references and some basic metadata on the group.
 * The following elements are stored within this class: <br>
 * <br>
 * - The unique id of the group<br>
 * - The text to display for the selector<br>
 * - A map of the items<br>
 * - The widget elements used to manipulate this tab<br>
 *  -- The label control used to store the text on the selection bar<br>
 *  -- The scrolled composite holding the items<br>
 * 
 */
public class OutlookBarGroup implements SelectionListener {

  /**
   * Id and name both come from the constructor argument; the id keys this group in OutlookBar's
   * map and decides OutlookBar.isSelected.
   */
  private String id;

  private String name;

  private int position;

  private boolean selected = false;

  /**
   * Items are keyed by item id; a repeated id replaces the map entry, while itemList keeps every
   * item in insertion order.
   */
  private Map<String, OutlookBarItem> items;
  
  private List<OutlookBarItem> itemList;
    
  /**
   * The header CLabel from OutlookBar.addGroup; OutlookBarLayout places it and mouseUp matches
   * clicks against it.
   */
  private Control peer;

  private ScrolledComposite composite;
  
  public OutlookBarGroup(String aName) {
    super();

    this.items = new HashMap<String, OutlookBarItem>();
    this.itemList = new ArrayList<OutlookBarItem>();
    this.id = aName;
    this.name = aName;
  } /* ----- end OutlookBarGroup ------------------------------------------- */

  public String getId() {
    return id;
  } /* ----- end getId ----------------------------------------------------- */
  
  public String getName() {
    return name;
  } /* ----- end getName --------------------------------------------------- */

  public Map getItems() {
    return items;
  } /* ----- end getItems -------------------------------------------------- */

  public void addItem(OutlookBarItem aItem) {
    items.put(aItem.getId(), aItem);    
    itemList.add(aItem);
  } /* ----- end addItem --------------------------------------------------- */

  public Control getPeer() {
    return peer;
  } /* ----- end getPeer --------------------------------------------------- */

  public void setPeer(Control aPeer) {
    // The bars pass CLabels, which are not Buttons, so the selection listener below is attached
    // only when some other caller passes a Button.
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
    // OutlookBar.addGroup sets this to a 1-based count; the layouts place groups by list order,
    // not by this value.
    this.position = aPosition;
  } /* ----- end setPosition ----------------------------------------------- */
  
  public List<OutlookBarItem> getItemList() {
    return itemList;
  } /* ----- end getItemList ----------------------------------------------- */
  
  public boolean isSelected() {
    return selected;
  } /* ----- end isSelected ------------------------------------------------ */
  
  public void setSelected(boolean aSelected) {
    // This only flips the flag; callers keep the bar's selectedGroup in step and trigger the
    // layout themselves.
    this.selected = aSelected;
  } /* ----- end setSelected ----------------------------------------------- */
  
  /* (non-Javadoc)
   * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
   */
  public void widgetDefaultSelected(SelectionEvent event) {
  } /* ----- end widgetDefaultSelected ------------------------------------- */

  /* (non-Javadoc)
   * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
   */
  public void widgetSelected(SelectionEvent event) {
  } /* ----- end widgetSelected -------------------------------------------- */
  
} /* ******************* end class OutlookBarGroup ****************************** */
