/*
 * Stores keyword shortcuts in a properties file. set reads the whole file, replaces one key and
 * writes every pair back, so other keywords survive and a repeated key takes the new URL.
 */
package org.valrorix.veis.impl.core.io.local;

import java.util.Properties;

import org.valrorix.veis.impl.core.io.base.IOProperties;
import org.valrorix.veis.impl.core.io.base.UtilFile;

/**
 * Keyword to URL pairs in data/temp/keyword.properties.
 */
public class KeyWordProperties extends IOProperties {

  public void set(String key, String url) throws Exception {
    UtilFile utils = new UtilFile();
    String path = utils.getFile("data.temp", "keyword.properties");
    Properties p = super.load(path);
    // Properties rejects null, so a null key or url throws here before anything is written.
    p.put(key, url);
    save(path, p);
  }

  /**
   * Reloaded from disk on every call.
   */
  public Properties get() throws Exception {
    UtilFile utils = new UtilFile();
    String path = utils.getFile("data.temp", "keyword.properties");
    return super.load(path);
  }

}
