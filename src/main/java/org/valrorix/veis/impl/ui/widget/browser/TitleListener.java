package org.valrorix.veis.impl.ui.widget.browser;

public interface TitleListener {
  
  /**
   * Invoked with the page's new title.
   */
  public void changed(TitleEvent event);

}
