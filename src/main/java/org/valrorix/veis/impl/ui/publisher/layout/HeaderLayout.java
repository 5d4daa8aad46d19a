/*
 * Builds the HTML for one folder entry, choosing between a full-width row and a pair of half-width
 * cells. The choice depends on the entry's index and the left field, which records whether the
 * next half cell opens a row. createChunk builds a nested table with the linked title, an optional
 * image, the description and a name made from the last path segments. Every image floats left.
 */
package org.valrorix.veis.impl.ui.publisher.layout;

import java.io.File;

public class HeaderLayout extends SuperLayout{
  
  private boolean left = true;
  
  public HeaderLayout() {
    this.row = 13;
  }
  
  protected StringBuilder createDescription(String path, String title, String des, String img, boolean toURL, int i){
    StringBuilder text = new StringBuilder("");
    // The index is global across the folder list, so full rows fall at 0, 13, 26 and so on
    // whatever the page breaks. Each full row resets left so the next pair starts cleanly.
    if(i%row == 0){
      text.append("<tr><td width=\"100%\" vAlign=\"top\" align=\"left\" colspan= \"2\">")
      .append(createChunk(path, title, des, img, toURL, true))
      .append( "</td></tr>");
      left = true;
    } else if(left) {
      text.append("<tr><td width=\"50%\" vAlign=\"top\" align=\"left\">")
      .append(createChunk(path, title, des, img, toURL, false))
      .append( "</td>");
      left=false;
    } else {
      text.append("<td width=\"50%\" vAlign=\"top\" align=\"left\">")
      .append(createChunk(path, title, des, img, toURL, false))
      .append( "</td></tr>");
      left=true;
    }
    return text;
  }
  
  private StringBuilder createChunk(String path, String title, String des, String img, boolean toURL, boolean header){
    try {
      String name = "";
      if(path.toLowerCase().indexOf("web"+ File.separator) > -1) {
        name = path.substring(path.toLowerCase().indexOf("web"+ File.separator));
        // When toURL is false, the link and the image base use only the part of the path from the
        // first "web" segment onward, found without regard to case.
        if(!toURL) path = name;
        String [] split = name.split(java.util.regex.Pattern.quote(File.separator));
        if(split.length > 4) {
          // With / as the separator, web/a/b/c/10_30_x.htm gives split[4] "10_30", then "10:30",
          // and the name "b > c > 10:30". If split[4] has no underscore, substring throws into the
          // catch.
          split[4] = split[4].substring(0, split[4].lastIndexOf("_"));
          split[4] = split[4].replaceAll("\\_", "\\:");
          name = split[2] + " > " + split[3] +" > "+split[4];
          name = convert.deUnicode(name);
        }
      }
      StringBuilder builder = new StringBuilder();
      builder.append("<table><tr><td width=\"100%\" vAlign=\"top\" align=\"left\">\n");
      builder.append("<a style=\"text-decoration:none\" href=\"");
      if(toURL){
        builder.append(new File(path).toURI().toURL().toString());
      } else{
        builder.append(path);
      }
      builder.append("\" class=\"title\" ><p  align=\"justify\">\n");
      builder.append(escape(title));
      builder.append(".</p></a></td></tr>");
      builder.append("<tr><td width=\"100%\" vAlign=\"top\" align=\"left\">\n");
      
      if(img != null && !img.equals("")) {
        builder.append("<table style=\"BORDER-COLLAPSE: separate\" cellspacing=\"0\" "); 
        builder.append(" cellpadding=\"0\" align=\"left\" border=\"0\"><tbody><tr><td>");
        // A header entry shows its image at full size, while a half cell caps the width at 130.
        if(header) builder.append("\n<img src=\"");
        else builder.append("\n<img width=\"130\" src=\"");
        if(img.startsWith("http")) builder.append(escape(img));
        else builder.append(escape(new File(path).getParent()+File.separator+img));
        builder.append("\"></td></tr></tbody></table>");
      }
      builder.append("<p align=\"justify\" class=\"des\">");
      builder.append(escape(des));
      builder.append(".</p><p align=\"right\" class=\"name\">");
      builder.append(name);
      builder.append("</p><br></td></tr></table>\n");
      return builder;
    } catch (Exception e) {
      // Any failure is printed, and the method then falls through to return an empty builder.
      e.printStackTrace();
    }
    return new StringBuilder("");
  }
  
  private String escape(String value) {
    if(value == null) return null;
    StringBuilder out = new StringBuilder(value.length());
    for(int k = 0; k < value.length(); k++) {
      char c = value.charAt(k);
      switch(c) {
        case '<': out.append("&lt;"); break;
        case '>': out.append("&gt;"); break;
        case '"': out.append("&quot;"); break;
        case '\'': out.append("&#39;"); break;
        default: out.append(c);
      }
    }
    return out.toString();
  }
}
