package org.valrorix.veis.impl.ui.widget;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.valrorix.veis.impl.ui.resources.ResourceManager;

/**
 * Loads an image by name from the classpath folder resources/images/.
 */
public class ImageLoader {
  
  /**
   * Returns null if the image is absent or unreadable.
   */
  public Image load(Display display, String name) {
    return new ResourceManager().load(display, name);
  }

}
