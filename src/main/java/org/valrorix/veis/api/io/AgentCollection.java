/*
 * Loads agents by full name or by domain and name, lists agent names, and creates, stores or
 * deletes agent entries; every operation may throw.
 */
package org.valrorix.veis.api.io;

import org.valrorix.veis.api.core.agent.Agent;

public interface AgentCollection {
  public Agent getAgent(String fullAgentName) throws Exception;
  
  public Agent getAgent(String domain, String name) throws Exception;
  
  public String[]getAllAgent(String name) throws Exception;    
  
  public void setAgent(Agent a) throws Exception ;

  public void setAgent(String name) throws Exception ;

  public void setAgent(String domain, String name) throws Exception ;
  
  public void delAgent(String domain, String name) throws Exception ;
  
  public void delAgent(String name) throws Exception ;
  
}
