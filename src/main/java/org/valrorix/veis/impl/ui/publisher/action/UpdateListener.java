package org.valrorix.veis.impl.ui.publisher.action;

public interface UpdateListener {
  
  /**
   * Receives an UpdateEvent with the loaded address and the tab id.
   */
  public void update(UpdateEvent evt);

}
