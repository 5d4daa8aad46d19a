/*
 * Carries the title given to TitleListeners; Browser puts the page address here when the title is
 * empty.
 */
package org.valrorix.veis.impl.ui.widget.browser;

public class TitleEvent {
  
  public String title;
  
  public TitleEvent(String title) {
    this.title = title;
  }

}
