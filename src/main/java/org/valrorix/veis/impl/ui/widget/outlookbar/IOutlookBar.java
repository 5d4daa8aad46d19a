/*
 * Lets the layout classes read a bar's icon size, overall size and ordered groups without
 * depending on its concrete class.
 */
package org.valrorix.veis.impl.ui.widget.outlookbar;

import java.util.List;

import org.eclipse.swt.graphics.Point;

public interface IOutlookBar {

  public int getIconSize();

  public Point getSize();

  public List<TreeOutlookBarGroup> getGroupsTreeList();
  
  /**
   * OutlookBar returns its groups in insertion order here, while TreeOutlookBar returns null and
   * serves its groups through getGroupsTreeList.
   */
  public List<OutlookBarGroup> getGroupsList();
}
