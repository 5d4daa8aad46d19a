package org.valrorix.veis.impl.ui.spider.action;

/**
 * Carries no data: it only asks to save the crawl queue as a favorite.
 */
public class FavoritesSaveEvent {

  public FavoritesSaveEvent() {
  }

}
