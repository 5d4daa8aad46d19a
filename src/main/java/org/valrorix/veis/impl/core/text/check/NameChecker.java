/*
 * Checks and cleans file-name strings and compares how many segments two URLs have.
 */
package org.valrorix.veis.impl.core.text.check;

import java.net.URL;

public class NameChecker extends BaseChecker {

  public boolean isName(String name) {
    if (name.equals("")) return false;
    
    String[] collection = {".", "-", ":", "?", "*", "\\",
        "/", "|", "\"", "<", ">"
    };

    return !existIn(name, collection);
  }

  public String replaceName(String name) {
    // Entries are regexes, so metacharacters are escaped; . and - are absent, so a:b.c becomes
    // a_b.c.
    String[] collection = { "\\:", "\\?", "\\*", "\\\\", "\\/", 
        "\\|", "\"", "\\<", "\\>"
    };

    for (int i = 0; i < collection.length; i++) {
      name = name.replaceAll(collection[i], "_");
    }

    return name;
  }

  public boolean isNotPart(String pattern, String text) {

    try {
      // An absolute URL is reduced to its path and query; any other text stays as it is.
      URL url = new URL(text);
      text = url.getFile();
    } catch (Exception e) {
    }

    if (cutUrl(text) < cutUrl(pattern))
      return true;

    return false;
  }

  private int cutUrl(String url) {
    url = url.replaceAll("\\&", "\\/");
    url = url.replaceAll("\\?", "\\/");

    // Example: /a/b?x=1 becomes /a/b/x=1 and splits into 4 parts, counting the empty one before
    // the first slash.
    return url.split("\\/").length;
  }

}
