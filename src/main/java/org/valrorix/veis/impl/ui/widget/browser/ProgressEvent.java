/*
 * Carries a load's current and total progress counts, copied from the SWT event by Browser.
 */
package org.valrorix.veis.impl.ui.widget.browser;

public class ProgressEvent {
  
  public int current;
  public int total;
  
  public ProgressEvent(int current, int total) {
    this.current = current;
    this.total = total;
  }

}
