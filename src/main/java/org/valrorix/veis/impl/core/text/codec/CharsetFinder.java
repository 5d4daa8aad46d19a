package org.valrorix.veis.impl.core.text.codec;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CharsetFinder {

  private static final Pattern DECLARED = Pattern.compile("(?:charset|encoding)\\s*=\\s*[\"']*([a-z0-9._:-]*)");

  /**
   * Returns a name the String constructor accepts: the byte order mark, else the first supported
   * charset or encoding value in the first 4 KB (quotes stripped, cut at the first character that
   * cannot be in a name), else UTF-8 if the bytes are valid UTF-8, else ISO-8859-1.
   */
  public String getCharset(byte[] data) {
    if(data.length >= 3 && (data[0] & 0xFF) == 0xEF && (data[1] & 0xFF) == 0xBB && (data[2] & 0xFF) == 0xBF) return "UTF-8";
    if(data.length >= 2 && (data[0] & 0xFF) == 0xFE && (data[1] & 0xFF) == 0xFF) return "UTF-16BE";
    if(data.length >= 2 && (data[0] & 0xFF) == 0xFF && (data[1] & 0xFF) == 0xFE) return "UTF-16LE";

    String head = new String(data, 0, Math.min(data.length, 4096), Charset.forName("ISO-8859-1")).toLowerCase();
    Matcher matcher = DECLARED.matcher(head);
    while(matcher.find()) {
      String name = matcher.group(1);
      try {
        if(Charset.isSupported(name)) return name;
      } catch(Exception exp) {}
    }

    CharsetDecoder decoder = Charset.forName("UTF-8").newDecoder();
    decoder.onMalformedInput(CodingErrorAction.REPORT);
    decoder.onUnmappableCharacter(CodingErrorAction.REPORT);
    try {
      decoder.decode(ByteBuffer.wrap(data));
      return "UTF-8";
    } catch(Exception exp) {
      return "ISO-8859-1";
    }
  }

}
