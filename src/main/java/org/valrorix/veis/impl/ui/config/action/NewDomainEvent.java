/*
 * Holds one domain string for NewDomainListener.created; setDomain can replace it.
 */
package org.valrorix.veis.impl.ui.config.action;

public class NewDomainEvent {
  
  private String domain;
  
  public NewDomainEvent(String d) {
    this.domain = d;
  }

  public String getDomain() { return domain; }

  public void setDomain(String domain) { this.domain = domain; }

}
