package org.valrorix.veis.impl.ui.widget;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Creates the items of a node tree. The text is "name-index-size": AgentBlock reads the index
 * back as the part after the first '-'.
 */
public class ConfigTreeItem {
  
  public TreeItem get(TreeItem parent, String name, int index, int size) {
    TreeItem item = new TreeItem(parent, SWT.NONE);
    item.setText(name + "-" + index + "-" + size);
    return item;
  }
  
  public TreeItem get(Tree parent, String name, int index, int size) {
    TreeItem item = new TreeItem(parent, SWT.NONE);
    item.setText(name + "-" + index + "-" + size);
    return item;
  }

}
