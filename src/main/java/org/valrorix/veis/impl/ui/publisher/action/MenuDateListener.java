package org.valrorix.veis.impl.ui.publisher.action;

public interface MenuDateListener {
  
  /**
   * Receives a MenuDateEvent with the path of the selected date folder.
   */
  public void selected(MenuDateEvent evt);

}
