/*
 * Classifies link and image strings by start, end and contains tests against fixed word lists.
 */
package org.valrorix.veis.impl.core.text.check;

public class TagChecker extends BaseChecker {

  public boolean isLinkHtml(String line) {

    line = line.toLowerCase();
    
    String[] start = {"mailto", "javascript", "window", "history"};

    // Links ending in these file types are not treated as HTML pages.
    String[] end = {"css", "js", "jpg", "gif", "jpeg", "bmp", "dat", "exe", "txt",
        "java", "pdf", "doc", "rm", "ram", "wma", "wmv", "mp3", "swf"
    };

    String[] exist = {"javascript", "img(\"", "image", "#"};

    return !startOrEndOrExist(line, start, end, exist);
  }

  public boolean isImage(String line) {
    // Unlike the other two checks, the input is not lowercased first.
    String[] exist = {"img", "image"};
    String[] end = {"jpg", "gif", "jpeg", "bmp", "dib"};

    if (existIn(line, exist) || endIn(line, end)) return true;

    return false;
  }

  public boolean isLinkResources(String line) {
    line = line.toLowerCase();
    String[] start = {"mailto", "javascript", "window", "history"};

    String[] exist = {"javascript", "#"};
    // No end list applies here, so file links such as .css or .jpg can still count as resources.
    String[] end = {};

    return !startOrEndOrExist(line, start, end, exist);
  }

}
