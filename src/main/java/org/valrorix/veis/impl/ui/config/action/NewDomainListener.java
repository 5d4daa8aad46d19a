/*
 * Callback invoked through created with a NewDomainEvent.
 */
package org.valrorix.veis.impl.ui.config.action;

public interface NewDomainListener {
  
  public void created(NewDomainEvent evt);

}
