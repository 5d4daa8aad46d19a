package org.valrorix.veis.impl.core.io.local;

import java.util.Properties;

import org.valrorix.veis.impl.core.io.base.IOProperties;
import org.valrorix.veis.impl.core.io.base.UtilFile;

public class ProxyProperties extends IOProperties {

  private String[] keys = {"ProxyHost", "ProxyPort", "ProxyDomain", "ProxyLogin", "ProxyPass"};

  /**
   * Replaces all five values of data/temp/proxy.properties. pass is stored as given.
   */
  public void set(String host, String port, String domain, String login, String pass) 
      throws Exception {
    UtilFile utils = new UtilFile();
    String path = utils.getFile("data.temp", "proxy.properties");
    Properties p = super.load(path);
    String[] values = {host, port, domain, login, pass};
    for(int i = 0; i < keys.length; i++) p.put(keys[i], values[i]);
    save(path, p);
  }

  /**
   * The file is created empty if missing. A missing key reads as "", which means no proxy.
   */
  public Properties get() throws Exception {
    UtilFile utils = new UtilFile();
    String path = utils.getFile("data.temp", "proxy.properties");
    Properties p = super.load(path);
    for(String key : keys) {
      if(p.getProperty(key) == null) p.put(key, "");
    }
    return p;
  }

}
