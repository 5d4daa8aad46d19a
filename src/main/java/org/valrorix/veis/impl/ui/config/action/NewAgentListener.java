/*
 * Callback invoked through created with a NewAgentEvent.
 */
package org.valrorix.veis.impl.ui.config.action;

public interface NewAgentListener {
  
  public void created(NewAgentEvent e);

}
