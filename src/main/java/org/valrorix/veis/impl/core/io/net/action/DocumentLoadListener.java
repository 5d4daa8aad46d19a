/*
 * Callback that receives a DocumentLoadEvent once a document load has completed.
 */
package org.valrorix.veis.impl.core.io.net.action;

public interface DocumentLoadListener {
  
  public void completed(DocumentLoadEvent event);

}
