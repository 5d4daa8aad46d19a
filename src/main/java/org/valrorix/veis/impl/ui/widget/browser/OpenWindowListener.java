package org.valrorix.veis.impl.ui.widget.browser;

public interface OpenWindowListener {
  
  /**
   * Invoked when a page asks for a new window; the listener sets the event's browser.
   */
  public void open(WindowEvent event);

}
