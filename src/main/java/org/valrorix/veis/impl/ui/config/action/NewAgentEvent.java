/*
 * Holds an agent's domain and name for NewAgentListener.created; without setters, both stay as
 * constructed.
 */
package org.valrorix.veis.impl.ui.config.action;

public class NewAgentEvent {
  
  private String domain;
  private String name;
  
  public NewAgentEvent(String domain, String name) {
    this.domain = domain;
    this.name = name;
  }
  
  public String getDomain() { return domain; }
  
  public String getName() { return name; }

}
