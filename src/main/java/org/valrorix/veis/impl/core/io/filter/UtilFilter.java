package org.valrorix.veis.impl.core.io.filter;

import java.io.File;

public class UtilFilter {

  /**
   * The lower-cased text after the last '.' of the name, or null when there is no dot or the dot
   * is first or last.
   */
  public static String getExtension(File f) {
    String name = f.getName();
    int i = name.lastIndexOf('.');
    if(i > 0 && i < name.length() - 1) return name.substring(i + 1).toLowerCase();
    return null;
  }

}
