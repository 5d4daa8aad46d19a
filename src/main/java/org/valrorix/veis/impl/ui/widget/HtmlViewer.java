package org.valrorix.veis.impl.ui.widget;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Shell;

/**
 * Resizable window that shows an HTML text in a browser. The constructor opens it and returns.
 */
public class HtmlViewer {
  
  private Browser browser;
  
  public HtmlViewer(Shell parent) {
    Shell shell = new Shell(parent, SWT.SHELL_TRIM);
    shell.setImage(parent.getImage());
    shell.setLocation(parent.getLocation().x + 20, parent.getLocation().y + 10);
    shell.setLayout(new FillLayout());
    
    browser = new Browser(shell, SWT.BORDER);
    
    shell.setSize(700, 500);
    shell.open();
  }
  
  public void setText(String html) {
    browser.setText(html);
  }

}
