/*
 * Builds a compact one-line row per folder entry. The row holds the linked title, with the
 * description shown as the link's title attribute, followed by the path-derived name in italics
 * inside parentheses.
 */
package org.valrorix.veis.impl.ui.publisher.layout;

import java.io.File;

public class TitleLayout extends SuperLayout{
  
  public TitleLayout() {
    this.row = 50;
  }
  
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
          // With / as the separator, web/a/b/c/10_30_x.htm gives "10:30" and the name "b | c |
          // 10:30". If the last segment has no underscore, substring throws.
          split[4] = split[4].substring(0, split[4].lastIndexOf("_"));
          split[4] = split[4].replaceAll("\\_", "\\:");
          name = split[2] + " | " + split[3] +" | "+split[4];
          name = convert.deUnicode(name);
        }
      }
      StringBuilder builder = new StringBuilder();
      builder.append("<tr><td width=\"100%\" vAlign=\"top\" align=\"left\" colspan= \"2\">\n<a style=\"text-decoration:none\" href=\"");
      if(toURL){
        builder.append(new File(path).toURI().toURL().toString());
      } else{
        builder.append(path);
      }
      // The attribute is single-quoted, so escaping ' to &#39; keeps a description from ending it
      // early.
      builder.append("\" class=\"title\" " + "title='" + escape(des) +"'"+ ">\n");
      builder.append(escape(title));
      builder.append(".</a> <i class=\"name\">(")
      .append(name)
      .append(")</i></td></tr>");
      return builder;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return new StringBuilder("");
  }
  
  /**
   * Escapes the four characters that can end a quoted attribute or open a tag, but not &. A null
   * input returns null.
   */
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
