/*
 * Builds the HTML for one listed entry as a table row with a bordered inner table. The inner table
 * holds an optional image floated left, a title link, a description paragraph and a right-aligned
 * label taken from the path, all in the same cell. createDescription uses the inherited convert
 * helper and escapeText, ignores index, and yields an empty builder if anything throws.
 */
package org.valrorix.veis.impl.ui.publisher.layout;

import java.io.File;
import java.util.regex.Pattern;

public class BorderLayout extends SuperLayout {
  
  protected StringBuilder createDescription(String path, String title, String des, String img, boolean toURL, int index) {
    try {
      String name = "";
      // The label and the relative path exist only for a path with a "web" segment. Without one,
      // name stays empty and path is used unchanged.
      if(path.toLowerCase().indexOf("web"+File.separator) > -1) {
        name = path.substring(path.toLowerCase().indexOf("web"+File.separator));
        if(!toURL) path = name;
        String[] split = name.split(Pattern.quote(File.separator));
        if(split.length > 4) {
          // Example: for "web/p/Alpha/Beta/ab_cd_7.html", split[4] "ab_cd_7.html" becomes "ab:cd",
          // giving "Alpha > Beta > ab:cd". A path with four or fewer segments keeps the raw
          // "web/..." text as the label.
          split[4] = split[4].substring(0, split[4].lastIndexOf("_"));
          split[4] = split[4].replaceAll("\\_", "\\:");
          name = split[2]+ " > " +split[3]+ " > " +split[4];
          name = convert.deUnicode(name);
        }
      }
      
      StringBuilder text = new StringBuilder("<tr><td width=\"100%\" vAlign=\"top\" align=\"left\">\n" +
      "<table class=\"tborder\" cellspacing=\"1\"  cellpadding=\"3\"  border =\"1\"><tr>" +
      "<td width=\"100%\" vAlign=\"top\" align=\"left\" bordercolor=#003366>\n");
      
      if(img != null && !img.equals("") ) {
        
        text.append("<table style=\"BORDER-COLLAPSE: separate\" cellspacing=\"0\"  cellpadding=\"0\" align=\"left\" border=\"0\"><tbody><tr><td>\n"+
            "<img width=\"130\" src=\"" );
        
        // Local image names are joined to the parent folder of path, so they sit beside the linked
        // file.
        if(img.startsWith("http")) text.append(escapeText(img));
        else text.append(escapeText(new File(path).getParent() + File.separator + img));
        
        text.append("\"></td></tr></tbody></table>");
      }
      
      text.append("<a style=\"text-decoration:none\" href=\"");
      
      // toURL chooses between an absolute file URI and the relative path set above.
      if(toURL) text.append(new File(path).toURI().toURL().toString());
      else text.append(path);
      
      text.append("\" class=\"title\">\n");
      text.append(escapeText(title));
      
      text.append(".</a>");
      
      text.append("<p align=\"justify\" class=\"des\">");
      text.append(escapeText(des));
      text.append(".</p>");
      
      text.append("<p align=\"right\" class=\"name\">");
      text.append(name);
      
      text.append("</p></td></tr></table><br></td></tr>\n");
      
      return text;
    } catch (Exception exp) {
      // A null path, or a fifth segment with no underscore, ends here with an empty result.
      exp.printStackTrace();
    }
    return new StringBuilder("");
  }
  
}
