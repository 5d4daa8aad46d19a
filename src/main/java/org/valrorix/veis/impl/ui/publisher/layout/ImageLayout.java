/*
 * Builds one full-width table row per folder entry, with the image first at its natural size and
 * then the linked title, the description and a right-aligned name made from the path. If the path
 * or image handling fails, the row is left out.
 */
package org.valrorix.veis.impl.ui.publisher.layout;

import java.io.File;

public class ImageLayout extends SuperLayout {
  
  protected StringBuilder createDescription(String path, String title, String des, String img, boolean toURL, int i){
    try {
      String name = "";
      if(path.toLowerCase().indexOf("web"+ File.separator) > -1) {
        name = path.substring(path.toLowerCase().indexOf("web"+ File.separator));
        // When toURL is false, the href and the image base use only the part of the path from the
        // first "web" segment, which is matched without regard to case.
        if(!toURL) path = name;
        String [] split = name.split(java.util.regex.Pattern.quote(File.separator));
        if(split.length > 4) {
          // With / as the separator, web/a/b/c/10_30_x.htm gives "10:30" and the name "b / c /
          // 10:30". A last segment with no underscore throws here.
          split[4] = split[4].substring(0, split[4].lastIndexOf("_"));
          split[4] = split[4].replaceAll("\\_", "\\:");
          name = split[2] + " / " + split[3] +" / "+split[4];
          name = convert.deUnicode(name);
        }
      }
      StringBuilder builder = new StringBuilder();
      builder.append("<tr><td width=\"100%\" vAlign=\"top\" align=\"left\">\n");
      if(img != null && !img.equals("")){
        builder.append("<table style=\"BORDER-COLLAPSE: separate\" cellspacing=\"0\" "); 
        builder.append(" cellpadding=\"0\" align=\"left\" border=\"0\"><tbody><tr><td>");
        builder.append("\n<img src=\"");
        // An image value beginning with http is used as is. Any other value is joined to the
        // folder that holds the page.
        if(img.startsWith("http")) builder.append(escape(img));
        else builder.append(escape(new File(path).getParent()+File.separator+img));
        builder.append("\"></td></tr></tbody></table>");
      }
      builder.append("<a style=\"text-decoration:none\" href=\"");
      if(toURL){
        builder.append(new File(path).toURI().toURL().toString());
      } else{
        builder.append(path);
      }
      builder.append("\" class=\"title\">\n");
      builder.append(escape(title));
      builder.append(".</a>");
      builder.append("<p align=\"justify\" class=\"des\">");
      builder.append(escape(des));
      builder.append(".</p><p align=\"right\" class=\"name\">");
      builder.append(name);
      builder.append("</p><br></td></tr>");
      return builder;
    } catch (Exception e) {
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
