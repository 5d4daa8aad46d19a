package org.valrorix.veis.impl.core.io.base;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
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
   * The target is replaced if it exists.
   */
  public void copy(String from, String to) throws Exception {
    Files.copy(new File(from).toPath(), new File(to).toPath(), StandardCopyOption.REPLACE_EXISTING);
  }

  public void delete(String path) throws Exception {
    new File(path).delete();
  }

}
