/*
 * Callback invoked through selectedDomain with a DomainListEvent.
 */
package org.valrorix.veis.impl.ui.config.action;

public interface DomainListListener {
  
  public void selectedDomain(DomainListEvent evt);

}
