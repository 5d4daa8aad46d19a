/*
 * Splits HTML text into Tag pieces by jumping from one '<' or '>' to the next: text before a '<'
 * is one piece, and everything from '<' through '>' is another. Empty pieces are dropped because
 * the Tag constructor throws on them.
 */
package org.valrorix.veis.impl.core.text.html;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.valrorix.veis.impl.core.text.codec.CharsetFinder;

class DocumentParser {

  /**
   * A null or blank charset is replaced by CharsetFinder's choice for these bytes.
   */
  protected List<Tag> getTag(byte[] data, String charset) throws Exception {
    if (charset == null || charset.trim().equals("")) {
      charset = new CharsetFinder().getCharset(data);
    }
    return getTag(new String(data, charset));
  }

  protected List<Tag> getTag(String html) {
    Pattern pattern = Pattern.compile("[<>]", Pattern.CASE_INSENSITIVE);

    Matcher matcher = pattern.matcher(html);
    List<Tag> tag = new ArrayList<Tag>();
    if (!matcher.find()) return tag;

    int start = 0;
    int end = matcher.start();

    while (end <= html.length()) {

      // For "a<b>c", the '<' at 1 adds "a", the '>' at 3 adds "<b>", and the text after the last
      // marker adds "c".
      if (html.charAt(end) == '<') {
        try {
          tag.add(new Tag(html.substring(start, end).trim()));
        } catch (Exception exp) {}
        start = end;
      } else if (html.charAt(end) == '>') {
        try {
          tag.add(new Tag(html.substring(start, end + 1).trim()));
        } catch (Exception exp) {}
        start = end + 1;
      }
      if (start + 1 >= html.length()) break;
      if (!matcher.find(start + 1)) break;
      end = matcher.start();
    }

    if (end < html.length()) {
      try {
        tag.add(new Tag(html.substring(end + 1, html.length()).trim()));
      } catch (Exception exp) {}
    }

    return tag;
  }
}
