package org.valrorix.veis.impl.ui.publisher.action;

/**
 * Carries no data; the listener asks for the file itself.
 */
public class ImportDataEvent {
  
  public ImportDataEvent() {
  }

}
