package org.valrorix.veis.impl.ui.publisher.action;

/**
 * Holds the path of a domain folder (style 0) or of an agent folder below it (style 1).
 */
public class MenuDomainEvent {
  
  private String path;
  private int style;
  
  public MenuDomainEvent(String path, int style) {
    this.path = path;
    this.style = style;
  }

  public String getPath() { return path; }

  public int getStyle() { return style; }

}
