/*
 * Holds one domain string for DomainInputListener.enteredDomain; setDomain can replace it.
 */
package org.valrorix.veis.impl.ui.config.action;

public class DomainInputEvent {
  
  private String domain;
  
  public DomainInputEvent(String d) {
    domain = d;
  }
  
  public String getDomain() { return domain;}
  
  public void setDomain(String domain) { this.domain = domain; }

}
