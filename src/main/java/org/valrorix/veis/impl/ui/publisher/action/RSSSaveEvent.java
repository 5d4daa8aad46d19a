package org.valrorix.veis.impl.ui.publisher.action;

/**
 * Carries no data: it only tells that an entry was saved or entered.
 */
public class RSSSaveEvent {
  
  public RSSSaveEvent() {
  }

}
