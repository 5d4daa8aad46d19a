package org.valrorix.veis.impl.ui.publisher.action;

public interface MenuDomainListener {
  
  /**
   * Receives a MenuDomainEvent with the path of the selected domain or agent folder.
   */
  public void selected(MenuDomainEvent evt);

}
