package org.valrorix.veis.impl.ui.publisher.action;

public interface SiteListener {
  
  /**
   * Receives a SiteEvent with the paths and titles to open.
   */
  public void selected(SiteEvent evt);

}
