package org.valrorix.veis.impl.ui.publisher.action;

/**
 * Holds the address a tab has loaded (may be null) and the tab id; ("", "") asks for the menus to
 * be reloaded.
 */
public class UpdateEvent {
  
  private String address;
  private String id;
  
  public UpdateEvent(String address, String id) {
    this.address = address;
    this.id = id;
  }

  public String getAddress() { return address; }

  public String getID() { return id; }

}
