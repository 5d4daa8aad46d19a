/*
 * Adds a URL and a link level to the agent settings; the constructors decode "&amp;" and trim the
 * URL, but setUrl stores its argument as given.
 */
package org.valrorix.veis.impl.core.agent;

import org.valrorix.veis.api.core.agent.Agent;

public class AgentImpl extends AbstractAgent implements Agent {
  
  private String url;
  
  private int level;

  public AgentImpl () {
    super();
  }
  
  public AgentImpl(String u) {
    url = u.replaceAll("\\&amp;", "\\&").trim();
  }
  
  /**
   * With the one-argument constructor the level stays 0.
   */
  public AgentImpl(String u, int l) {
    url = u.replaceAll("\\&amp;", "\\&").trim();
    level = l;
  }
  
  public String getUrl() {
    return url;
  }
  
  public void setUrl(String u) {
    url = u;
  }

  public int getLevel() {
    return level;
  }
  
  public void setLevel(int l) {
    level = l;
  }
  
}
