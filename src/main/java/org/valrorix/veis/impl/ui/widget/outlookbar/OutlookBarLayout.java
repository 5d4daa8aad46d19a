package org.valrorix.veis.impl.ui.widget.outlookbar;

import java.util.List;

import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

/**
 * This class is used to handle the layout of the main <code>OutlookBar</code> widget.
 * The layout attempts to determine the size of the top level items and then
 * tries to place the currently selected tab below the bottom level headers.
 *
 * <p>The <code>OutlookBarItemLayout</code> handles the second level of the outlook
 * bar (the elements on the selected tab).
 * @see OutlookBarItemLayout
 */
public class OutlookBarLayout extends Layout {

  /**
   * Only getGroupsList, getSize and getIconSize are read, so a bar used with this layout must
   * return a non-null list from getGroupsList.
   */
  private IOutlookBar bar;
  
  public OutlookBarLayout(IOutlookBar aBar) {
    super();
    
    bar = aBar;
  } /* ----- end OutlookBarLayout -------------------------------------------- */

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.swt.widgets.Layout#computeSize( org.eclipse.swt.widgets.Composite, int,
   *      int, boolean)
   */
  protected Point computeSize(Composite aComposite, int wHint, int hHint, boolean flushCache) {
    // Returns the bar's current size and ignores the hints, so the bar fills whatever space its
    // parent gives it.
    return bar.getSize();
  } /* ----- end computeSize ----------------------------------------------- */

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.swt.widgets.Layout#layout(org.eclipse.swt.widgets.Composite, boolean)
   */
  protected void layout(Composite aComposite, boolean flushCache) {
    // 1. Grab the data
    List<OutlookBarGroup> groupList = bar.getGroupsList();
    
    // 2. Find the base size
    Point barSize = bar.getSize();
    
    int top = 0;    
    int left = 0;
    
    // 3. Cycle through groups and place them in layout
    OutlookBarGroup group;
    // Headers above the selected group stack down from the top in 24-pixel rows. If no group is
    // selected, every header is stacked this way and every container is hidden.
    for (int i = 0; i < groupList.size(); i++) {
      group = groupList.get(i);
      ScrolledComposite groupContainer = group.getComposite();
      Control control = group.getPeer();

      if (group.isSelected()) {
        // 4. Place the current buttons
        control.setBounds(left, top, barSize.x, 24);
        top = top + 24;
        
        // 5. Do the bottom up part of the layout next
        int controlBottom = layoutBottomUp(groupList, i, left, barSize.x, barSize.y);
        
        // 6. Set some finals values
        groupContainer.setVisible(true);
        // Example: height 400, three groups, first one selected. Its header sits at 0 and the
        // other two at 352 and 376, so the container spans 24 to 352 and is 328 pixels high.
        groupContainer.setBounds(left, top, barSize.x, controlBottom - top);
        // Content height is the item count times (iconSize + 32), the height OutlookBarItemLayout
        // uses per item, so the scroll range covers every item.
        groupContainer.getContent().setBounds(left, 0, barSize.x, 
            group.getItemList().size() * (bar.getIconSize() + 32));
        
        // 7. Jump out, we are done here
        break;
      } else {
        control.setBounds(0, top, barSize.x, 24);
        top = top + 24;
        groupContainer.setVisible(false);
      } /* ----- end if ----- */
    } /* ----- end for ----- */
  } /* ----- end layout ---------------------------------------------------- */

  /**
   * Handles the bottom up piece of the layout
   * @param aList is the list <code>OutlookBarGroup</code> to and iterate over.
   * @param aPosition is used for bottom to top sizing.
   * @param aLeft is the base left point for the bounds.
   * @param aWidth is the overall width to use
   * @param aHeight is where the bottom up layout wil start.
   */
  protected int layoutBottomUp(List<OutlookBarGroup> aList, int aPosition, int aLeft, int aWidth, int aHeight) {
    // 1. Set up the start position (bottom up so this reduces gradually)
    int top = aHeight; 
    
    OutlookBarGroup group;
    Control control;
    ScrolledComposite groupContainer;
    
    // 2. Loop through the rest of the elements moving bottom up
    for (int i = aList.size() - 1; i > aPosition; i--) {
      // 3. Cycle through the values
      group = aList.get(i);
      
      // Groups after aPosition stack upward from aHeight, with the last group at the bottom. The
      // returned top is where the selected container must end; with no later groups it is aHeight.
      top = top - 24;
      control = group.getPeer();
      control.setBounds(aLeft, top, aWidth, 24);
      
      // 4. Push back the group scrollable area
      groupContainer = group.getComposite();
      // Groups below the selected one never show their containers.
      groupContainer.setVisible(false);      
    } /* ----- end for ----- */
    
    return top;   
  } /* ----- end layoutBottomUp -------------------------------------------- */
  
} /* ******************* end class OutlookBarLayout ******************************* */
