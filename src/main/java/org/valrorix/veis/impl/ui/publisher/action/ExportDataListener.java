package org.valrorix.veis.impl.ui.publisher.action;

public interface ExportDataListener {
  
  /**
   * Invoked when the user asks for an export, a search or a collection.
   */
  public void exportData(ExportDataEvent evt);

}
