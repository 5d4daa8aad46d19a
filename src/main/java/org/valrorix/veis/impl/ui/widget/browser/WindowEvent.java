package org.valrorix.veis.impl.ui.widget.browser;

/**
 * Holds a browser: for an open request the listener sets it to the browser that shows the new
 * window.
 */
public class WindowEvent {
  
  public Browser browser;
  
  public WindowEvent(Browser browser) {
    this.browser = browser;
  }

}
