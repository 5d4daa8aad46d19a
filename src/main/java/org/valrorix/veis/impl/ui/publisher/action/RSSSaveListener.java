package org.valrorix.veis.impl.ui.publisher.action;

public interface RSSSaveListener {
  
  /**
   * Invoked after an entry is saved, a style is written or an address is entered.
   */
  public void save(RSSSaveEvent evt);

}
