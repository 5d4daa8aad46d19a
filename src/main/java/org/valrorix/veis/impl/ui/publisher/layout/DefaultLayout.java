/*
 * Builds one listed entry as a run of two-column table rows. A title link spans both columns, then
 * comes a right-aligned label derived from the path, then a description row. When an image is
 * given, the description row splits into an image cell and a text cell. createDescription uses the
 * inherited convert helper and escapeText, ignores index, and returns an empty builder if any step
 * throws.
 */
package org.valrorix.veis.impl.ui.publisher.layout;

import java.io.File;
import java.util.regex.Pattern;

public class DefaultLayout extends SuperLayout {

  protected StringBuilder createDescription(String path, String title, String des, String img, boolean toURL, int index) {
    try {
      String name = "";
      // Only paths containing a "web" segment get a label. When toURL is false, they are also
      // shortened so the href and image are relative.
      if(path.toLowerCase().indexOf("web"+File.separator) > -1) {
        name = path.substring(path.toLowerCase().indexOf("web"+File.separator));
        if(!toURL) path = name;
        String[] split = name.split(Pattern.quote(File.separator));
        if(split.length > 4) {
          // Example: "web/p/Alpha/Beta/ab_cd_7.html" keeps "ab_cd" from split[4], turns it into
          // "ab:cd", and the label is "Alpha | Beta | ab:cd".
          split[4] = split[4].substring(0, split[4].lastIndexOf("_"));
          split[4] = split[4].replaceAll("\\_", "\\:");
          name = split[2]+ " | " +split[3]+ " | " +split[4];
          name = convert.deUnicode(name);
        }
      }

      StringBuilder text = new StringBuilder("<tr><td width=\"100%\" vAlign=\"top\" align=\"left\" colspan= \"2\">\n" +
      "<a style=\"text-decoration:none\" href=\"");

      if(toURL) text.append(new File(path).toURI().toURL().toString());
      else text.append(path);

      text.append("\" class=\"title\">\n" );
      text.append(escapeText(title));
      text.append(".</a></td></tr>");

      text.append("<tr>\n<td width=\"100%\" vAlign=\"top\" align=\"right\" colspan= \"2\" class=\"name\">\n");
      text.append(name);
      text.append("</td></tr>\n");

      // A null or empty img gives one description cell spanning both columns. Otherwise, the image
      // takes the first cell and the text the second.
      if(img == null || img.equals("") ) {
        text.append("<tr><td vAlign=\"top\" align=\"left\" colspan= \"2\" class=\"des\"><p align=\"justify\">");
        text.append(escapeText(des));
        text.append(".</p><br></td></tr>");
      } else {
        text.append("<tr><td vAlign =\"top\" align=\"left\">\n" +
        "<img width=\"130\" src=\"");

        // An image name starting with "http" is used as given. Other names are resolved against
        // the parent folder of path.
        if(img.startsWith("http")) text.append(escapeText(img));
        else text.append(escapeText(new File(path).getParent() + File.separator + img));

        text.append("\"></td>" +
        "<td vAlign=\"top\" align=\"left\" class=\"des\">\n" +
        "<p align=\"justify\">\n");
        text.append(escapeText(des));
        text.append(".</p><br></td></tr>\n");
      }
      return text;
    } catch (Exception exp) {
      // Any failure, such as a null path, is printed, and an empty result is returned.
      exp.printStackTrace();
    }
    return new StringBuilder("");
  }
  
}
