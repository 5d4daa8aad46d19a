/*
 * Runs the tray application by building a SpiderService and then driving the SWT event loop until
 * the tray is disposed, refreshing status on each pass.
 */
package org.valrorix.veis;

import org.eclipse.swt.widgets.Display;
import org.valrorix.veis.impl.ui.spider.SpiderService;

public class Spider {

  public Spider() {
    try {
      SpiderService spider = new SpiderService();
      Display display = spider.tray.getDisplay();
      while ( !spider.tray.isDisposed()) {
        spider.setStatus();
        // Sleeps while no event is pending, so the loop does not spin.
        if ( !display.readAndDispatch()) display.sleep();
      }
      display.dispose();
      System.exit(-1);
    } catch (Exception exp) {
      exp.printStackTrace();
    }
  }
  
  public static void main(String[] args) {
    new Spider();
  }
  
}
