package org.valrorix.veis.impl.core.text.codec;

import java.util.Base64;

public class CharacterEncoder {

  /**
   * Base64 on one line, with no line breaks and no trailing newline, as a request header needs.
   */
  public String encodeBuffer(byte[] data) {
    return Base64.getEncoder().encodeToString(data);
  }

}
