package org.valrorix.veis.impl.core.io.base;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Properties;

public class IOProperties {

  /**
   * A missing file throws; an empty one gives empty Properties.
   */
  public Properties load(String path) throws Exception {
    return load(new File(path));
  }

  public Properties load(File file) throws Exception {
    Properties p = new Properties();
    InputStream in = new FileInputStream(file);
    try {
      p.load(in);
    } finally {
      in.close();
    }
    return p;
  }

  public void save(String path, Properties p) throws Exception {
    OutputStream out = new FileOutputStream(path);
    try {
      p.store(out, null);
    } finally {
      out.close();
    }
  }

  /**
   * An existing target file is replaced; an existing folder makes this throw and stays.
   */
  public void copy(String from, String to) throws Exception {
    Files.write(new File(to).toPath(), Files.readAllBytes(new File(from).toPath()));
  }

  public void delete(String path) throws Exception {
    new File(path).delete();
  }

}
