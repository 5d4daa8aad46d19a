/*
 * Checks that Document decodes page bytes by the charset named in a content-type meta tag. It must
 * read a quoted charset name, and fall back to UTF-8 when the named charset cannot be used.
 */
package org.valrorix.veis.impl.core.text.codec;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.valrorix.veis.impl.core.text.html.Document;

public class CharsetFinderTest {

  @Test
  public void quotedCharsetIsRead() throws Exception {
    byte[] page = ("<meta http-equiv=\"content-type\" content=\"text/html; charset=\"koi8-r\">"
        + "<p>Привет</p>").getBytes("KOI8-R");
    // Tag 0 is the meta, tag 1 the p, so tag 2 is the decoded paragraph text.
    assertEquals("Привет", new Document(page, null).getTag().get(2).getValue());
  }

  @Test
  public void doubledCharsetFallsBackToUtf8() throws Exception {
    byte[] page = ("<meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8utf-8\">"
        + "<p>Thể thao</p>").getBytes("UTF-8");
    assertEquals("Thể thao", new Document(page, "").getTag().get(2).getValue());
  }

}
