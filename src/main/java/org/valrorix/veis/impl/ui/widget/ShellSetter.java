package org.valrorix.veis.impl.ui.widget;

import java.util.prefs.Preferences;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Shell;

/**
 * Saves the shell's bounds in the user preferences of the class's package, where
 * ApplicationFactory reads them when it creates the window again.
 */
public class ShellSetter {
  
  public ShellSetter(Class<?> cls, Shell shell) {
    Rectangle rect = shell.getBounds();
    // Stored as "x,y,width,height" under the fixed key "bounds".
    Preferences.userNodeForPackage(cls).put("bounds", 
        rect.x + "," + rect.y + "," + rect.width + "," + rect.height);
  }

}
