package org.valrorix.veis.impl.ui.publisher.action;

/**
 * Carries no data: the listener's registration (export, search or collection) says what is asked.
 */
public class ExportDataEvent {
  
  public ExportDataEvent() {
  }

}
