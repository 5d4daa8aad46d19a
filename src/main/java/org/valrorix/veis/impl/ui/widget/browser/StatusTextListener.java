package org.valrorix.veis.impl.ui.widget.browser;

public interface StatusTextListener {
  
  /**
   * Invoked with the browser's new status text.
   */
  public void changed(StatusTextEvent event);

}
