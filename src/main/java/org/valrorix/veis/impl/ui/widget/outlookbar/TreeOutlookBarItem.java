package org.valrorix.veis.impl.ui.widget.outlookbar;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Tree;

/**
 * This class is simply an extension of the OutlookBarGroup that holds a tree,
 * an optional combo and a reference to the tree group that owns the item.
 * 
 */
public class TreeOutlookBarItem extends OutlookBarGroup {

  private Tree tree;
  
  /**
   * Optional: TreeOutlookBar.addItem does not set it, so it stays null unless setCombo is called.
   */
  private Combo cbo;

  private TreeOutlookBarGroup group;

  public TreeOutlookBarItem() {
    // Every item gets the same empty id, so in TreeOutlookBarGroup's items map each new item
    // replaces the last; itemList keeps them all.
    super("");
  } /* ----- end TreeOutlookBarItem ---------------------------------------- */

  public Tree getTree() {
    return tree;
  } /* ----- end getTree -------------------------------------------------- */

  public void setTree(Tree aTree) {
    this.tree = aTree;
  } /* ----- end setTree -------------------------------------------------- */

  public Combo getCombo() {
    return cbo;
  } /* ----- end getCombo -------------------------------------------------- */

  public void setCombo(Combo aCombo) {
    this.cbo = aCombo;
  } /* ----- end setCombo -------------------------------------------------- */

  
  public TreeOutlookBarGroup getGroup() {
    return group;
  } /* ----- end getGroup -------------------------------------------------- */

  public void setGroup(TreeOutlookBarGroup aGroup) {
    this.group = aGroup;
  } /* ----- end setGroup -------------------------------------------------- */

} /* ******************* end class TreeOutlookBarItem *************************** */
