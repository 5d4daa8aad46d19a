/*
 * Builds one full-width row per folder entry holding the linked title, the description and a name
 * made from the path. The image argument is never read, so no picture appears.
 */
package org.valrorix.veis.impl.ui.publisher.layout;

import java.io.File;

public class NoImageLayout extends SuperLayout{

  protected StringBuilder createDescription(String path, String title, String des, String img, boolean toURL, int i){
    try {
      String name = "";
      if(path.toLowerCase().indexOf("web"+ File.separator) > -1) {
        name = path.substring(path.toLowerCase().indexOf("web"+ File.separator));
        // When toURL is false, the link uses only the part of the path from the first "web"
        // segment, matched without regard to case.
        if(!toURL) path = name;
        String [] split = name.split(java.util.regex.Pattern.quote(File.separator));
        if(split.length > 4) {
          // With / as the separator, web/a/b/c/10_30_x.htm gives split[4] "10_30", then "10:30",
          // and the name "b / c / 10:30". If there is no underscore, substring throws.
          split[4] = split[4].substring(0, split[4].lastIndexOf("_"));
          split[4] = split[4].replaceAll("\\_", "\\:");
          name = split[2] + " / " + split[3] +" / "+split[4];
          name = convert.deUnicode(name);
        }
      }
      StringBuilder builder = new StringBuilder();
      builder.append("<tr><td width=\"100%\" vAlign=\"top\" align=\"left\">\n<a style=\"text-decoration:none\" href=\"");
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
      // Any failure, such as an unconvertible URI, is printed, and the entry becomes an empty
      // string.
      e.printStackTrace();
    }
    return new StringBuilder("");
  }

  private String escape(String value) {
    // A null value returns null, which append then writes as the text "null".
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
