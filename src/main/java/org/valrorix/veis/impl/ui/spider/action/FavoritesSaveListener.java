package org.valrorix.veis.impl.ui.spider.action;

public interface FavoritesSaveListener {
  
  /**
   * Receives a FavoritesSaveEvent when Save is pressed in the favorites dialog.
   */
  public void save(FavoritesSaveEvent evt);

}
