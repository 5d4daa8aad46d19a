package org.valrorix.veis.impl.ui.publisher.action;

/**
 * Holds the path of a store folder (data/store/name/), or "" when nothing is selected.
 */
public class StoreEvent {
  
  private String path;
  
  public StoreEvent(String path) {
    this.path = path;
  }

  public String getPath() { return path; }

}
