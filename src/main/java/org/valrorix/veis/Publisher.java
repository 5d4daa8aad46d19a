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
    // The publisher's refresh thread never ends, so the program ends here.
    System.exit(0);
  }
  
}
