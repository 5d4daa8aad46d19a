/*
 * Returns the status text recorded for a crawler thread, looked up by its id.
 */
package org.valrorix.veis.api.core.agent;

public interface AgentStatusLoading {
  
  public String getStatus(int id) ;
  
}
