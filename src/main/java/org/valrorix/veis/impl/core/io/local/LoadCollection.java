/*
 * Manages the crawl queue folder. Agents are read and written through AgentProperties by file
 * name, copied in from a domain's config folder, listed in sorted order, and deleted singly or all
 * at once. The two-argument overloads join domain and name with a dot.
 */
package org.valrorix.veis.impl.core.io.local;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.valrorix.veis.api.core.agent.Agent;
import org.valrorix.veis.api.io.AgentCollection;
import org.valrorix.veis.impl.core.io.base.UtilFile;

/**
 * The crawl queue: agent files in data/load, each named "domain.name" like its copy in
 * data/config.
 */
public class LoadCollection extends AgentProperties implements AgentCollection {

  public Agent getAgent(String name) throws Exception {
    UtilFile utils = new UtilFile();
    // The folder path and the name are joined with no separator, so the name lands inside the
    // folder only when getFolder ends with one. The copy methods rely on the same.
    return super.get(utils.getFolder("data.load") + name);
  }

  public Agent getAgent(String domain, String name) throws Exception {
    return getAgent(domain+"."+name);
  }

  /**
   * The argument is ignored. The names are sorted, so the spider table and the crawler give an
   * agent the same index.
   */
  public String[] getAllAgent(String name) throws Exception {
    UtilFile utils = new UtilFile();
    File[] files = new File(utils.getFolder("data.load")).listFiles();
    ArrayList<String> array = new ArrayList<String>();
    // listFiles gives null for a missing or unreadable folder, and the queue is then empty.
    if(files != null) {
      for(File ele : files) {
        // Subfolders are skipped, so only agent files count.
        if(ele.isFile()) array.add(ele.getName());
      }
    }
    Collections.sort(array);
    return array.toArray(new String[array.size()]);
  }

  public void setAgent(Agent agent) throws Exception {
    UtilFile utils = new UtilFile();
    String path = utils.getFile("data.load", agent.getDomain()+"."+agent.getName());
    super.set(agent, path);
  }

  /**
   * Queues every agent of the domain, copied from data/config/<domain>.
   */
  public void setAgent(String domain) throws Exception {
    UtilFile utils = new UtilFile();
    String from = utils.getFolder("data.config."+domain);
    String to = utils.getFolder("data.load");
    File[] list = new File(from).listFiles();
    // A missing config folder makes listFiles return null, and this loop then throws.
    for(File ele : list) {
      // The dotted prefix keeps only this domain's files: for domain "news", "news.sport" is
      // copied but "newsroom.x" is not.
      if(ele.isFile() && ele.getName().startsWith(domain+".")) {
        // An agent already queued under the same name is overwritten.
        super.copy(ele.getAbsolutePath(), to+ele.getName());
      }
    }
  }

  public void setAgent(String domain, String name) throws Exception {
    UtilFile utils = new UtilFile();
    String from = utils.getFolder("data.config."+domain);
    String to = utils.getFolder("data.load");
    super.copy(from+domain+"."+name, to+domain+"."+name);
  }

  public void delAgent(String domain, String name) throws Exception {
    delAgent(domain+"."+name);
  }

  public void delAgent(String name) throws Exception {
    UtilFile utils = new UtilFile();
    super.delete(utils.getFolder("data.load") + name);
  }

  public void removeAll() throws Exception {
    UtilFile utils = new UtilFile();
    File[] list = new File(utils.getFolder("data.load")).listFiles();
    // As above, a missing queue folder makes this throw; subfolders are left in place.
    for(File ele : list) {
      if(ele.isFile()) ele.delete();
    }
  }

}
