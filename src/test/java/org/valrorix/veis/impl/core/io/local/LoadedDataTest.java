/*
 * Checks that LoadedData records addresses in a file under data.loaded that a new instance reads
 * again. As the assertions show, find with true records the address and returns whether it was
 * already there; with false it only checks. Blank and null addresses always answer false.
 */
package org.valrorix.veis.impl.core.io.local;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.valrorix.veis.impl.core.io.base.UtilFile;

public class LoadedDataTest {

  private static final String NAME = "loadedDataTest";

  @Test
  public void remembersAcrossInstances() throws Exception {
    // Deletes the record file, so the first find starts from an empty list.
    new File(new UtilFile().getFolder("data.loaded") + NAME).delete();
    LoadedData data = new LoadedData(NAME);
    String url = "http://127.0.0.1/a?b=1&amp;c=[2]";
    assertFalse(data.find(url, true));
    assertTrue(data.find(url, false));
    assertFalse(data.find("http://127.0.0.1/only-checked", false));
    assertFalse(data.find("  ", true));

    LoadedData again = new LoadedData(NAME);
    // The address stored with &amp; matches its form with a plain &.
    assertTrue(again.find("http://127.0.0.1/a?b=1&c=[2]", false));
    assertFalse(again.find("http://127.0.0.1/only-checked", false));
    assertFalse(again.find("  ", false));
    assertFalse(again.find(null, true));
  }

}
