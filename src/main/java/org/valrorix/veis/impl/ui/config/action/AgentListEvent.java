/*
 * Names an agent by domain and name, and can look that agent up in the local configuration.
 */
package org.valrorix.veis.impl.ui.config.action;

import org.valrorix.veis.api.core.agent.Agent;
import org.valrorix.veis.impl.core.io.local.ConfigCollection;
import org.valrorix.veis.impl.core.text.codec.UtilConvert;

public class AgentListEvent {
  
  private String name;
  private String domain;
  
  public AgentListEvent(String domain, String name) {
    this.domain = domain;
    this.name = name;
  }

  public String getDomain() { return domain; }

  public void setDomain(String domain) { this.domain = domain; }

  public String getName() { return name; }

  public void setName(String name) { this.name = name; }
  
  /**
   * Each call builds a new UtilConvert and ConfigCollection and passes both strings through
   * enUnicode, leaving the stored fields unchanged; lookup exceptions reach the caller.
   */
  public Agent getAgent() throws Exception {
    UtilConvert util = new UtilConvert();
    
    ConfigCollection config = new ConfigCollection();
    return config.getAgent(util.enUnicode(domain), util.enUnicode(name));
  }
  
}
