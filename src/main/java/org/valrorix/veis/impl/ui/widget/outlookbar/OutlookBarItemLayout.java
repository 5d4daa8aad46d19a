package org.valrorix.veis.impl.ui.widget.outlookbar;

import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;

/**
 * This class does the layout of all of the items placed into the 
 * <code>OutlookBar</code>.
 * 
 * This class handles the layout of a particular group.  When the layout layout
 * method is run it cycles through each of the items each set to the following values:
 * <br>
 * <br>
 * - left, top, and size for the icon <br>
 * - height for the label
 */
public class OutlookBarItemLayout extends Layout {

  private IOutlookBar bar;
  
  private OutlookBarGroup group;
  
  public OutlookBarItemLayout(OutlookBarGroup aGroup, IOutlookBar aBar) {
    // 1. Run super
    super();
    
    // 2. Store reference for later use
    this.bar = aBar;
    this.group = aGroup;
  } /* ----- end OutlookBarItemLayout -------------------------------------- */      
  
  /* (non-Javadoc)
   * @see org.eclipse.swt.widgets.Layout#computeSize(org.eclipse.swt.widgets.Composite, int, int, boolean)
   */
  protected Point computeSize(Composite aComposite, int wHint, int hHint, boolean flushCache) {
    // Reports the scrolled container's current size and ignores the hints; OutlookBarLayout sets
    // the content bounds itself.
    return group.getComposite().getSize();
  } /* ----- end computeSize ----------------------------------------------- */

  /* (non-Javadoc)
   * @see org.eclipse.swt.widgets.Layout#layout(org.eclipse.swt.widgets.Composite, boolean)
   */
  protected void layout(Composite aComposite, boolean flushCache) {
    // 1. Get the elements in the group
    List<OutlookBarItem> itemList = group.getItemList();

    OutlookBarItem item;
    Control control;
    // Each item takes iconSize + 4 + 16 + 12 pixels of height; with iconSize 64 that is 96,
    // matching iconSize + 32 in OutlookBarLayout.
    int labelHeight = 16;
    int labelGap = 12;
    // 2. Determine sizes for position
    Point size = group.getComposite().getSize();

    int y = 4;
    // Example: a container width of 100 and an icon of 64 give x = 96 and left = (96 - 64) / 2 =
    // 16. A container narrower than the icon gives a negative left.
    int x = size.x - 4;
    // center the icon horizontally
    int left = (x - bar.getIconSize()) / 2;

    // 3. Go through each of the options and set the layout
    for (int i = 0; i < itemList.size(); i++) {
      // 4. Set the outlook bar label
      item = itemList.get(i);

      // The peer must already be set; OutlookBar.addItem sets it before adding the item to the
      // group.
      control = item.getPeer();
      // 5. Figure out where to place the label
      control.setBounds(left, y, bar.getIconSize(), bar.getIconSize());

      // 5. Update position
      y = y + bar.getIconSize() + 4;

      // 6. Set the size of the text label
      Label itemLabel = item.getLabel();
      // Each label spans from 0 to x, the full width less the 4-pixel margin, and its centred text
      // sits under the icon.
      itemLabel.setBounds(0, y, x, labelHeight);
      y = y + labelHeight + labelGap;
    } /* ----- end for ----- */
  } /* ----- end layout ----------------------------------------------- */
  
} /* ******************* end class OutlookBarItemLayout ******************************* */
