package org.valrorix.veis.impl.ui.widget.action;

public interface DialogInputListener {
  
  /**
   * Invoked with a DialogInputEvent carrying the text entered in the dialog.
   */
  public void entered(DialogInputEvent evt);

}
