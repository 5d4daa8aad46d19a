/*
 * Callback invoked through enteredDomain with a DomainInputEvent.
 */
package org.valrorix.veis.impl.ui.config.action;

public interface DomainInputListener {
  
  public void enteredDomain(DomainInputEvent evt);

}
