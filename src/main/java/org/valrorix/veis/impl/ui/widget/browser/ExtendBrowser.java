/*
 * Subclass of Browser that adds nothing; its constructor only forwards parent and style.
 */
package org.valrorix.veis.impl.ui.widget.browser;

import org.eclipse.swt.widgets.Composite;

public class ExtendBrowser extends Browser {
  
  public ExtendBrowser(Composite parent, int style) {
    super(parent, style);
  }

}
