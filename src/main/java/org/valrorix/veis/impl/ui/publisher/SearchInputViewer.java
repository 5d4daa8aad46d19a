/*
 * Adds nothing to InputViewer; its constructor only forwards the parent shell.
 */
package org.valrorix.veis.impl.ui.publisher;

import org.eclipse.swt.widgets.Shell;
import org.valrorix.veis.impl.ui.widget.InputViewer;

public class SearchInputViewer extends InputViewer {
  
  public SearchInputViewer(Shell parent){    
    super(parent);   
  }
}
