package org.valrorix.veis.impl.core.io.local;

import java.util.Properties;

import org.valrorix.veis.impl.core.io.base.IOProperties;
import org.valrorix.veis.impl.core.io.base.UtilFile;

/**
 * One file per entry: data/rss/<category>/<name>, holding Domain, Name and URL.
 */
public class RSSProperties extends IOProperties {

  /**
   * A directory or a missing file throws.
   */
  public Properties get(String path) throws Exception {
    return super.load(path);
  }

  public void set(String category, String name, String url) throws Exception {
    UtilFile utils = new UtilFile();
    String path = utils.getFile("data.rss."+category, name);
    Properties p = new Properties();
    p.put("Domain", category);
    p.put("Name", name);
    p.put("URL", url);
    save(path, p);
  }

}
