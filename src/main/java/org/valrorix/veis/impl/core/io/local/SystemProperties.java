package org.valrorix.veis.impl.core.io.local;

import java.util.Properties;

import org.valrorix.veis.impl.core.io.base.IOProperties;
import org.valrorix.veis.impl.core.io.base.UtilFile;

public class SystemProperties extends IOProperties {

  /**
   * Read-modify-write of data/temp/system.properties. The file is created empty if missing.
   */
  public void set(String name, String value) throws Exception {
    UtilFile utils = new UtilFile();
    String path = utils.getFile("data.temp", "system.properties");
    Properties p = super.load(path);
    p.put(name, value);
    save(path, p);
  }

  /**
   * Reloaded from disk on every call, since spider and publisher may run as separate processes.
   */
  public Properties get() throws Exception {
    UtilFile utils = new UtilFile();
    String path = utils.getFile("data.temp", "system.properties");
    return super.load(path);
  }

  public String get(String name) throws Exception {
    Properties pro = get();
    return pro.getProperty(name);
  }

}
