package org.valrorix.veis.impl.ui.widget.outlookbar;

import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Layout;

/**
 * This class does the layout of the trees placed into a group of the
 * <code>TreeOutlookBar</code>; the items share the group's client area in equal rows.
 * TreeOutlookBar.addItem replaces it with a FillLayout.
 */
public class TreeOutlookBarItemLayout extends Layout {

  private IOutlookBar bar;
  
  private TreeOutlookBarGroup group;
  
  public TreeOutlookBarItemLayout(TreeOutlookBarGroup aGroup, IOutlookBar aBar) {
    super();
    
    this.bar = aBar;
    this.group = aGroup;
  } /* ----- end TreeOutlookBarItemLayout ---------------------------------- */      
  
  /* (non-Javadoc)
   * @see org.eclipse.swt.widgets.Layout#computeSize(org.eclipse.swt.widgets.Composite, int, int, boolean)
   */
  protected Point computeSize(Composite aComposite, int wHint, int hHint, boolean flushCache) {
    // Reports the scrolled container's current size and ignores the hints.
    return group.getComposite().getSize();
  } /* ----- end computeSize ----------------------------------------------- */

  /* (non-Javadoc)
   * @see org.eclipse.swt.widgets.Layout#layout(org.eclipse.swt.widgets.Composite, boolean)
   */
  protected void layout(Composite aComposite, boolean flushCache) {
    List itemList = group.getItemList();
    if (itemList.size() < 1) return;
    Rectangle area = aComposite.getClientArea();
    int height = area.height / itemList.size();
    for (int i = 0; i < itemList.size(); i++) {
      TreeOutlookBarItem item = (TreeOutlookBarItem) itemList.get(i);
      item.getTree().setBounds(area.x, area.y + i * height, area.width, height);
    } /* ----- end for ----- */
  } /* ----- end layout ----------------------------------------------- */
  
} /* ******************* end class TreeOutlookBarItemLayout ******************************* */
