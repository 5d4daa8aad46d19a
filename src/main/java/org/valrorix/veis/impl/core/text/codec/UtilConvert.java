package org.valrorix.veis.impl.core.text.codec;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns names typed by the user into folder and file names and back. ASCII stays as it is; any
 * other character becomes a token "_u" + four hex digits of its UTF-16 unit + "_", for example
 * "Thể thao" gives "Th_u1EC3_ thao".
 */
public class UtilConvert {

  private static final Pattern TOKEN = Pattern.compile("_u([0-9A-Fa-f]{4})_");

  public String enUnicode(String text) {
    if(text == null) return null;
    StringBuilder builder = new StringBuilder();
    for(int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if(c < 128) builder.append(c);
      else builder.append("_u").append(String.format("%04X", (int)c)).append("_");
    }
    return builder.toString();
  }

  /**
   * Turns every token back and leaves all other text unchanged. A token of an ASCII character is
   * never made by enUnicode, so it is left as it is.
   */
  public String deUnicode(String text) {
    if(text == null) return null;
    Matcher matcher = TOKEN.matcher(text);
    StringBuilder builder = new StringBuilder();
    int last = 0;
    while(matcher.find()) {
      int c = Integer.parseInt(matcher.group(1), 16);
      if(c < 128) continue;
      builder.append(text, last, matcher.start()).append((char)c);
      last = matcher.end();
    }
    builder.append(text.substring(last));
    return builder.toString();
  }

}
