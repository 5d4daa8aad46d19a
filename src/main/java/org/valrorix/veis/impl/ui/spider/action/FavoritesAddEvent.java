package org.valrorix.veis.impl.ui.spider.action;

/**
 * Holds the favorite name to load back into the crawl queue, stored exactly as given.
 */
public class FavoritesAddEvent {
  
  private String domain;
  
  public FavoritesAddEvent(String d) {
    domain = d;
  }
  
  public String getDomain() { return domain; }

}
