package org.valrorix.veis.impl.ui.spider.action;

public interface FavoritesAddListener {
  
  /**
   * Receives a FavoritesAddEvent carrying the selected favorite name.
   */
  public void add(FavoritesAddEvent evt);

}
