/*
 * Places entries two to a table row. createDescription opens a row on the first call of each pair
 * and closes it on the second, and it wraps the chunk that createChunk builds. The left field is
 * state shared by both methods. createDescription reads it before calling createChunk and flips it
 * afterwards, so createChunk sees which column it fills. A chunk holds a title link, an optional
 * image, the description and a dot-separated label from the path.
 */
package org.valrorix.veis.impl.ui.publisher.layout;

import java.io.File;
import java.util.regex.Pattern;

public class Column2Layout extends SuperLayout {
  
  /**
   * True while the next entry goes in the left column. It lasts across calls on the same instance,
   * so the column comes from call order, not from index.
   */
  private boolean left = true;

  public Column2Layout() {
    // Sets the inherited row field to 12.
    row = 12;
  }

  protected StringBuilder createDescription(String path, String title, String des, String img, boolean toURL, int index) {

    StringBuilder text = new StringBuilder("") ;
    // index is not consulted. A row is closed only by the second call of a pair.
    if(left) {
      text.append("<tr><td width=\"50%\" vAlign=\"top\" align=\"left\">")
      .append(createChunk(path, title, des, img, toURL)).append("</td>");
      left = false;
    } else {
      text.append("<td width=\"50%\" vAlign=\"top\" align=\"left\">")
      .append(createChunk(path, title, des, img, toURL)).append("</td></tr>");
      left = true;
    }      
    return text;
  }

  private StringBuilder createChunk(String path, String title, String des, String img, boolean toURL) {
    try {
      String name = "";
      if(path.toLowerCase().indexOf("web"+File.separator) > -1) {
        name = path.substring(path.toLowerCase().indexOf("web"+File.separator));
        if(!toURL) path = name;
        String[] split = name.split(Pattern.quote(File.separator));
        // Example: "web/p/Alpha/Beta/ab_cd_7.html" gives "Alpha . Beta . ab:cd". Fewer than five
        // segments leave the raw "web/..." text as the label.
        if(split.length > 4) {
          split[4] = split[4].substring(0, split[4].lastIndexOf("_"));
          split[4] = split[4].replaceAll("\\_", "\\:");
          name = split[2]+ " . " +split[3]+ " . " +split[4];
          name = convert.deUnicode(name);
        }
      }

      StringBuilder text = new StringBuilder("<table><tr>" +
      "<td width=\"100%\" vAlign=\"top\" align=\"left\">\n");

      text.append("<a style=\"text-decoration:none\" href=\"");

      if(toURL) text.append(new File(path).toURI().toURL().toString());
      else text.append(path);

      text.append("\" class=\"title\" ><p  align=\"justify\">\n") ;
      text.append(escapeText(title));
      text.append(".</p></a></td></tr>");

      text.append("<tr>" +
      "<td width=\"100%\" vAlign=\"top\" align=\"left\">\n");

      if(img != null && !img.equals("") ) {
        // The image floats left in the left column and right in the right column, because left
        // still holds this entry's column while the chunk is built.
        if(left) {
          text.append("<table style=\"BORDER-COLLAPSE: separate\" cellspacing=\"0\"  cellpadding=\"0\" align=\"left\" border=\"0\"><tbody><tr><td>\n"+ 
          "<img width=\"130\" src=\"");
        } else {
          text.append("<table style=\"BORDER-COLLAPSE: separate\" cellspacing=\"0\"  cellpadding=\"0\" align=\"right\" border=\"0\"><tbody><tr><td>\n"+ 
          "<img width=\"130\" src=\"");
        }

        // An image name starting with "http" is used unchanged. Other names are resolved against
        // the parent folder of path.
        if(img.startsWith("http")) text.append(escapeText(img));
        else text.append(escapeText(new File(path).getParent() + File.separator + img));

        text.append("\"></td></tr></tbody></table>");
      }

      text.append("<p align=\"justify\" class=\"des\">");
      text.append(escapeText(des));
      text.append(".</p></td></tr>");

      text.append("<tr>" +
      "<td width=\"100%\" vAlign=\"top\" align=\"right\" class=\"name\">");
      text.append(name);

      text.append("<br><br></td></tr></table>\n");
      return text;
    } catch (Exception exp) {
      // If the chunk fails, createDescription still writes the cell tags and flips left, so the
      // two-column pairing holds.
      exp.printStackTrace();
    }
    return new StringBuilder("");
  }

}
