package org.valrorix.veis.impl.ui.widget.outlookbar;

import java.util.List;

import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

/**
 * This class is used to handle the layout of the main <code>TreeOutlookBar</code> widget.
 * Headers above the selected group stack down from the top, the rest stack up from the bottom,
 * and the selected group's tree fills the space between them.
 *
 * <p>The <code>TreeOutlookBarItemLayout</code> handles the second level of the bar.
 * @see TreeOutlookBarItemLayout
 */
public class TreeOutlookBarLayout extends Layout {

  /**
   * Only getGroupsTreeList and getSize are read.
   */
  private IOutlookBar bar;
  
  public TreeOutlookBarLayout(IOutlookBar aBar) {
    super();
    
    bar = aBar;
  } /* ----- end TreeOutlookBarLayout ---------------------------------------- */

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.swt.widgets.Layout#computeSize( org.eclipse.swt.widgets.Composite, int,
   *      int, boolean)
   */
  protected Point computeSize(Composite aComposite, int wHint, int hHint, boolean flushCache) {
    // As in OutlookBarLayout, the bar's current size is returned and the hints are ignored.
    return bar.getSize();
  } /* ----- end computeSize ----------------------------------------------- */

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.swt.widgets.Layout#layout(org.eclipse.swt.widgets.Composite, boolean)
   */
  protected void layout(Composite aComposite, boolean flushCache) {
    // 1. Grab the data
    List<TreeOutlookBarGroup> groupList = bar.getGroupsTreeList();
    
    // 2. Find the base size
    Point barSize = bar.getSize();
    
    int top = 0;    
    int left = 0;
    
    // 3. Cycle through groups and place them in layout
    TreeOutlookBarGroup group;
    for (int i = 0; i < groupList.size(); i++) {
      group = groupList.get(i);
      ScrolledComposite groupContainer = group.getComposite();
      Control control = group.getPeer();

      if (group.isSelected()) {
        // 4. Place the current header
        control.setBounds(left, top, barSize.x, 24);
        top = top + 24;
        
        // 5. Do the bottom up part of the layout next
        int controlBottom = layoutBottomUp(groupList, i, left, barSize.x, barSize.y);
        
        // 6. The container takes the gap between the headers, and its content (the tree) fills
        // the container's client area.
        groupContainer.setVisible(true);
        groupContainer.setBounds(left, top, barSize.x, controlBottom - top);
        Rectangle area = groupContainer.getClientArea();
        groupContainer.getContent().setBounds(0, 0, area.width, area.height);
        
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
   * @param aList is the list <code>TreeOutlookBarGroup</code> to and iterate over.
   * @param aPosition is used for bottom to top sizing.
   * @param aLeft is the base left point for the bounds.
   * @param aWidth is the overall width to use
   * @param aHeight is where the bottom up layout wil start.
   */
  protected int layoutBottomUp(List<TreeOutlookBarGroup> aList, int aPosition, int aLeft, int aWidth, int aHeight) {
    // 1. Set up the start position (bottom up so this reduces gradually)
    int top = aHeight; 
    
    TreeOutlookBarGroup group;
    
    // 2. Loop through the rest of the elements moving bottom up; their containers stay hidden
    for (int i = aList.size() - 1; i > aPosition; i--) {
      group = aList.get(i);
      top = top - 24;
      group.getPeer().setBounds(aLeft, top, aWidth, 24);
      group.getComposite().setVisible(false);      
    } /* ----- end for ----- */
    
    return top;   
  } /* ----- end layoutBottomUp -------------------------------------------- */
  
} /* ******************* end class TreeOutlookBarLayout ******************************* */
