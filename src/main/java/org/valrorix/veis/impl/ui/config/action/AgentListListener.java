/*
 * Callback that receives an agent's domain and name through selected.
 */
package org.valrorix.veis.impl.ui.config.action;

public interface AgentListListener {
  
  public void selected(AgentListEvent e);

}
