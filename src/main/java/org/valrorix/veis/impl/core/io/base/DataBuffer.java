package org.valrorix.veis.impl.core.io.base;

import java.io.File;
import java.nio.file.Files;

/**
 * Reads or writes a whole file as bytes, without conversion. Holds no state, so one instance can
 * serve every crawler and importer thread. Callers create the parent folders.
 */
public class DataBuffer {

  public byte[] loadByte(File file) throws Exception {
    return Files.readAllBytes(file.toPath());
  }

  public void saveByte(String path, byte[] data) throws Exception {
    saveByte(new File(path), data);
  }

  /**
   * Creates the file or overwrites it.
   */
  public void saveByte(File file, byte[] data) throws Exception {
    Files.write(file.toPath(), data);
  }

}
