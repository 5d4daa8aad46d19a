package org.valrorix.veis.impl.ui.widget.outlookbar;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Label;

/**
 * This class is simply an extension of the OutlookBarGroup that adds an image,
 * a text label and a reference to the group that owns the item.
 * 
 */
public class OutlookBarItem extends OutlookBarGroup {

  private Label label;
  
  /**
   * Shown on the item's ImageHyperlink, which OutlookBarItemLayout sizes to an iconSize square.
   */
  private Image image;

  /**
   * The owning group, set by OutlookBar.addItem before the item joins the group's list.
   */
  private OutlookBarGroup group;
  
  public OutlookBarItem(String aName, Image aImage) {
    super(aName);
    
    image = aImage;
  } /* ----- end OutlookBarItem -------------------------------------------- */

  public Image getImage() {
    return image;
  } /* ----- end getImage -------------------------------------------------- */
  
  public OutlookBarGroup getGroup() {
    return group;
  } /* ----- end getGroup -------------------------------------------------- */

  public void setGroup(OutlookBarGroup aGroup) {
    this.group = aGroup;
  } /* ----- end setGroup -------------------------------------------------- */

  public Label getLabel() {
    return label;
  } /* ----- end getLabel -------------------------------------------------- */

  public void setLabel(Label aLabel) {
    this.label = aLabel;
  } /* ----- end setLabel -------------------------------------------------- */
  
} /* ******************* end class OutlookBarItem ******************************* */
