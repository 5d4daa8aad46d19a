package org.valrorix.veis.impl.ui.publisher.action;

public interface ImportDataListener {
  
  /**
   * Invoked when the user asks to import a .wde file.
   */
  public void importData(ImportDataEvent evt);

}
