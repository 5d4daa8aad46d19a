package org.valrorix.veis.impl.ui.widget.browser;

public interface CloseWindowListener {
  
  /**
   * Invoked when a page asks for its window to be closed.
   */
  public void close(WindowEvent event);

}
