package org.valrorix.veis.impl.ui.spider.action;

public interface FavoritesInputListener {
  
  /**
   * Receives a FavoritesInputEvent when the input dialog is closed by OK or Cancel.
   */
  public void input(FavoritesInputEvent evt);

}
