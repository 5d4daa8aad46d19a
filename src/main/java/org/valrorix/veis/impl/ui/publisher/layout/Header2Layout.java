/*
 * Builds the HTML for one folder entry, choosing between a full-width row and a pair of half-width
 * cells. Every thirteenth entry, counting from the first, fills a whole row, and the entries
 * between share rows two at a time. createDescription picks the cell shape and calls createChunk,
 * which builds a nested table with the linked title, an optional image, the description and a name
 * taken from the path. The two methods share the left field: createDescription flips it after each
 * half cell, and createChunk reads it first to place the image.
 */
package org.valrorix.veis.impl.ui.publisher.layout;

import java.io.File;

public class Header2Layout extends SuperLayout {
  
  /**
   * Holds true while the next half-width entry starts a new row. Each full-width entry resets it
   * to true, so a new pair always begins after one.
   */
  private boolean left = true;
  
  public Header2Layout() {
    this.row = 13;
  }
  
  protected StringBuilder createDescription(String path, String title, String des, String img, boolean toURL, int i){
    StringBuilder text = new StringBuilder("");
    // SuperLayout's loadData passes the entry's index across the whole folder list, not its place
    // within a page. For example, 0 and 13 are full rows, 1 opens a row and 2 closes it, and
    // entries 1 to 12 form six pairs.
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
        if(!toURL) path = name;
        String [] split = name.split(java.util.regex.Pattern.quote(File.separator));
        if(split.length > 4) {
          // With / as the separator, web/a/b/c/10_30_x.htm gives split[4] "10_30", then "10:30",
          // and the name becomes "b - c - 10:30". If split[4] has no underscore, substring throws.
          split[4] = split[4].substring(0, split[4].lastIndexOf("_"));
          split[4] = split[4].replaceAll("\\_", "\\:");
          name = split[2] + " - " + split[3] +" - "+split[4];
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
      
      if(img != null && !img.equals("")){
        // A header image keeps its own size. A half cell caps the image width at 130 and floats it
        // left in the first cell and right in the second, reading left before createDescription
        // flips it.
        if(header) builder.append("<table style=\"BORDER-COLLAPSE: separate\" cellspacing=\"0\"  cellpadding=\"0\" align=\"left\" border=\"0\"><tbody><tr><td>\n<img src=\"");
        else if(left) builder.append("<table style=\"BORDER-COLLAPSE: separate\" cellspacing=\"0\"  cellpadding=\"0\" align=\"left\" border=\"0\"><tbody><tr><td>\n<img width=\"130\" src=\"");
        else builder.append("<table style=\"BORDER-COLLAPSE: separate\" cellspacing=\"0\"  cellpadding=\"0\" align=\"right\" border=\"0\"><tbody><tr><td>\n<img width=\"130\" src=\"");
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
      e.printStackTrace();
      return new StringBuilder("");
    }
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
