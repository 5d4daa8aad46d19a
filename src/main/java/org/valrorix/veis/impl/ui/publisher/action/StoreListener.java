package org.valrorix.veis.impl.ui.publisher.action;

public interface StoreListener {
  
  /**
   * Receives a StoreEvent with the path of a store folder.
   */
  public void store(StoreEvent evt);

}
