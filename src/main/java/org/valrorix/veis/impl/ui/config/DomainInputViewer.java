/*
 * Input dialog whose name field the caller can prefill through setDefault.
 */
package org.valrorix.veis.impl.ui.config;

import org.eclipse.swt.widgets.Shell;
import org.valrorix.veis.impl.ui.widget.InputViewer;

public class DomainInputViewer extends InputViewer {

  public DomainInputViewer(Shell parent) {
    super(parent);
  }
  
  public void setDefault(String txt){
    txtName.setText(txt);
  }

}
