package org.valrorix.veis;

import org.eclipse.swt.widgets.Display;
import org.valrorix.veis.impl.ui.publisher.PublisherImpl;

public class Publisher {
  
  public static void main(String[] args) {
    PublisherImpl publisher = new PublisherImpl();
    Display display = publisher.shell.getDisplay();
    while ( !publisher.shell.isDisposed()) {
      if ( !display.readAndDispatch()) display.sleep();
    }
    // Other threads, such as the page editor's server, may still run, so the program ends here.
    System.exit(0);
  }
  
}
