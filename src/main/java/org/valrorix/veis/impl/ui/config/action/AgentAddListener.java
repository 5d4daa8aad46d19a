/*
 * Callback that receives an AgentAddEvent through selected.
 */
package org.valrorix.veis.impl.ui.config.action;

public interface AgentAddListener {
  
  public void selected(AgentAddEvent evt);

}
