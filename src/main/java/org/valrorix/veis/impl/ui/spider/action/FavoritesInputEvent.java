package org.valrorix.veis.impl.ui.spider.action;

/**
 * Typed favorite name, the caller's style (1 = clear the queue afterwards) and the result
 * (1 = OK, 0 = Cancel).
 */
public class FavoritesInputEvent {
  
  private String domain;
  private int style;
  private int result;
  
  public FavoritesInputEvent(String text, int style, int result) {
    this.domain = text;
    this.style = style;
    this.result = result;
  }
  
  public String getDomain() { return domain; }
  
  public int getStyle() { return style; }
  
  public int getReturn() { return result; }

}
