/*
 * Checks that UtilConvert.enUnicode turns a name into a form that can be used as a real folder
 * name, and that deUnicode restores it. Plain ASCII, text that is not encoded, and null pass
 * through both unchanged.
 */
package org.valrorix.veis.impl.core.text.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.valrorix.veis.impl.core.io.base.UtilFile;

public class UtilConvertTest {

  @Test
  public void nonAsciiNameRoundTripsThroughRealFolder() throws Exception {
    UtilConvert convert = new UtilConvert();
    // Vietnamese letters plus a surrogate pair, so single-char and two-char code points must both
    // survive a real folder name.
    String name = "Thể thao Đà Nẵng \uD834\uDD1E";
    String path = new UtilFile().getFolder("data.utilconverttest." + convert.enUnicode(name));
    File folder = new File(path);
    assertTrue(folder.isDirectory());
    assertEquals(name, convert.deUnicode(folder.getName()));
  }

  @Test
  public void asciiAndOtherTextStayAsTheyAre() {
    UtilConvert convert = new UtilConvert();
    assertEquals("Web 2.0", convert.enUnicode("Web 2.0"));
    // Only the middle part is encoded. The plain Vietnamese around it and the literal _u0041_ must
    // come back exactly as written.
    String text = "Mục :" + convert.enUnicode("Thể thao") + ", Thời điểm tải : 10:25:03 _u0041_";
    assertEquals("Mục :Thể thao, Thời điểm tải : 10:25:03 _u0041_", convert.deUnicode(text));
    assertNull(convert.enUnicode(null));
    assertNull(convert.deUnicode(null));
  }

}
