/*
 * Carries the browser's status text, copied unchanged from the SWT event.
 */
package org.valrorix.veis.impl.ui.widget.browser;

public class StatusTextEvent {
  
  public String text;
  
  public StatusTextEvent(String text) {
    this.text = text;
  }

}
