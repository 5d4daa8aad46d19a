package org.valrorix.veis.impl.ui.widget.action;

/**
 * Holds the text typed into an InputViewer, stored exactly as given.
 */
public class DialogInputEvent {
  
  private String text;
  
  public DialogInputEvent(String text) {
    this.text = text;
  }
  
  public String getText() { return text; }

}
