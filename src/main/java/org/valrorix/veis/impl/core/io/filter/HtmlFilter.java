/*
 * Accepts a file only if it is not a directory and UtilFilter gives its extension as "htm"; "html"
 * and a missing extension are both rejected.
 */
package org.valrorix.veis.impl.core.io.filter;

import java.io.File;
import java.io.FileFilter;

public class HtmlFilter implements FileFilter {
  
  public boolean accept(File f) {
    if (f.isDirectory()) return false;
    String extension = UtilFilter.getExtension(f);
    if (extension != null) {
      if (extension.equals("htm")) {
        return true;
      }
      return false;
    }
    return false;
  }
  
  public String getDescription() {return "";}

}
