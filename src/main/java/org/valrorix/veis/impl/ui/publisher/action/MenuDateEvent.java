package org.valrorix.veis.impl.ui.publisher.action;

/**
 * Holds the path of a date folder (data/web/Y_M_D), or "" when nothing is selected.
 */
public class MenuDateEvent {
  
  private String path;
  
  public MenuDateEvent(String path) {
    this.path = path;
  }

  public String getPath() { return path; }

}
