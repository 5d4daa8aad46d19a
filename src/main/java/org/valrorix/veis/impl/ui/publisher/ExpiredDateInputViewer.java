/*
 * Input dialog pre-filled with the expired_date system setting, falling back to 15 when that
 * setting is missing or not an integer.
 */
package org.valrorix.veis.impl.ui.publisher;

import org.eclipse.swt.widgets.Shell;
import org.valrorix.veis.impl.core.io.local.SystemProperties;
import org.valrorix.veis.impl.ui.widget.InputViewer;

public class ExpiredDateInputViewer extends InputViewer {
  
  public ExpiredDateInputViewer (Shell parent) {
    super(parent);
    SystemProperties system = new SystemProperties();
    try {
      int expired = Integer.parseInt(system.get("expired_date"));
      txtName.setText(String.valueOf(expired));
    }catch(Exception exp) {
      txtName.setText("15");
    }
  }
  
}
