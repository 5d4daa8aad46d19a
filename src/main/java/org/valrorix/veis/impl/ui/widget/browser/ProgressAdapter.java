package org.valrorix.veis.impl.ui.widget.browser;

/**
 * Both methods do nothing; subclasses override the ones they need.
 */
public abstract class ProgressAdapter {
  
  public void changed(ProgressEvent event) {
  }
  
  public void completed(ProgressEvent event) {
  }

}
