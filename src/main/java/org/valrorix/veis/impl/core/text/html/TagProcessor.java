/*
 * Parses the text of one tag piece: its lowercased name, the raw attribute text, and single
 * attribute values. getTextTag strips the brackets and a leading '/', recording that slash in
 * close, which Tag reads right after getName, so the flag reflects only the latest call.
 */
package org.valrorix.veis.impl.core.text.html;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TagProcessor {
  
  protected boolean close = false;
  
  protected String getName(String tag) throws Exception {
    tag = getTextTag(tag);
    if(tag == null) return null;    
    // For example, "< /A HREF=x>" gives "a" with close set.
    if(tag.indexOf(" ") > -1) return tag.substring(0,tag.indexOf(" ")).toLowerCase();
    return tag.toLowerCase();
  }
  
  private String getTextTag(String tag) {
    close = false;
    // A piece that does not both start with '<' and end with '>' gives null for the name and the
    // attribute text.
    if(tag.startsWith("<") && tag.endsWith(">")) {
      tag = tag.substring(1, tag.length() - 1).trim();
      if(tag.startsWith("/")) {
        close = true;
        tag = tag.substring(1,tag.length()).trim();
      }
    } else {
      return null;
    }
    return tag;
  }
  
  public String getAttr(String tag) throws Exception {
    tag = getTextTag(tag);
    if(tag == null) return null;
    Pattern pattern = Pattern.compile("\\p{Space}+", Pattern.CASE_INSENSITIVE);
    // Everything after the first whitespace run stays one string; a tag with no whitespace gives
    // null.
    String [] split = pattern.split(tag, 2);
    if(split.length < 2) return null;
    return split[1];
  }
  
  /**
   * Reads the value after the last "attr=". A quoted value runs to the matching quote, and an
   * unquoted one runs to the next space or '>'. For example, <a href='x.html' id=1> gives x.html.
   */
  public String getAttr(String tag, String attr) throws Exception {
    int i = findAttr(tag, attr);
    if(i < 0) return null;
    tag = tag.substring(i);
    if(tag.startsWith("\"")) return cleanSign(tag,"\"");
    if(tag.startsWith("'")) return cleanSign(tag, "'");
    // For "<a href=x.html>" this gives x.html.
    String [] split = tag.split("[ >]");
    if(split.length > 0) return split[0];
    return tag;
  }

  protected int findAttr(String tag, String attr) throws Exception {
    attr = attr.toLowerCase().trim();
    int i = -1;
    // \b keeps the name from matching inside a longer word, so src skips imgsrc=, and the returned
    // position lies after any spaces around '='.
    Pattern pattern = Pattern.compile("\\b" + attr + "\\p{Space}*=\\p{Space}*", Pattern.CASE_INSENSITIVE);
    Matcher matcher = pattern.matcher(tag);
    // keep the end of the last match
    while(matcher.find()) {
      i = matcher.end(0);
    }
    return i;
  }
  
  private String cleanSign(String line, String sign) {
    if(!line.startsWith(sign)) {
      String [] split = line.split(" ");
      if(split.length > 0) return split[0];
      return line;
    }
    // A value missing its closing quote ends at the first space instead.
    if(line.indexOf(sign, 1) > -1) return line.substring(1, line.indexOf(sign, 1));
    String [] split = line.substring(1, line.length()).trim().split(" ");
    if(split.length > 0) return split[0];
    return line;
  }
  
}
