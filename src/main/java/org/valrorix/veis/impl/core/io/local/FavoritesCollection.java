/*
 * Keeps favorites as folders data/favorites/<name> under the classpath root. setAgent(name) copies
 * every entry of data/load into such a folder and setBackAgent copies them back, keeping the file
 * names. getAgent and delAgent work on single "domain.name" files in the same way as
 * ConfigCollection.
 */
package org.valrorix.veis.impl.core.io.local;

import java.io.File;

import org.valrorix.veis.api.core.agent.Agent;
import org.valrorix.veis.api.io.AgentCollection;
import org.valrorix.veis.impl.core.io.base.UtilFile;

public class FavoritesCollection extends AgentProperties implements AgentCollection {
  
  /**
   * Lookup by one combined name always throws.
   */
  public Agent getAgent(String name) throws Exception {
    throw new Exception("Non-support this object implement !");
  }
  
  /**
   * getFile creates a missing file empty, and AgentProperties.get then deletes it before returning
   * null.
   */
  public Agent getAgent(String domain, String name) throws Exception {
    UtilFile utils = new UtilFile();
    String path = utils.getFile("data.favorites."+domain, domain+"."+name);
    return super.get(path);
  }
  
  public String[] getFav() throws Exception {
    UtilFile utils = new UtilFile();
    String path = utils.getFolder("data.favorites");
    File file = new File(path);
    return file.list();
  }

  /**
   * Unlike ConfigCollection, this returns raw file names such as "news.daily" without splitting
   * them.
   */
  public String[] getAllAgent(String domain) throws Exception {
    UtilFile utils = new UtilFile();
    String path = utils.getFolder("data.favorites."+domain);
    File file = new File(path);
    String[] name = file.list();
    return name;
  }

  public void setAgent(String name) throws Exception {
    UtilFile utils = new UtilFile();
    String to = utils.getFolder("data.favorites."+name);
    String from = utils.getFolder("data.load");
    File file = new File(from);
    File[] list = file.listFiles();
    // getFolder ends paths with a separator, so to plus the name is a path inside the favorite.
    for(File ele : list) {
      super.copy(ele.getAbsolutePath(), to+ele.getName());
    }
    
  }
  
  public void setBackAgent(String name) throws Exception {
    UtilFile utils = new UtilFile();
    String from = utils.getFolder("data.favorites."+name);
    String to = utils.getFolder("data.load");
    File file = new File(from);
    File[] list = file.listFiles();
    for(File ele : list) super.copy(ele.getAbsolutePath(), to+ele.getName());
  }

  /**
   * Saving a single agent always throws, both here and in the domain-and-name form.
   */
  public void setAgent(Agent agent) throws Exception {
    throw new Exception("Non-support this object implement !");
  }
  
  public void setAgent(String domain, String name) throws Exception {
    throw new Exception("Non-support this object implement !"); 
  }

  /**
   * Deletes the file "domain.name" that getAgent reads.
   */
  public void delAgent(String domain, String name) throws Exception {
    // getFile creates the file first if it is missing.
    UtilFile utils = new UtilFile();
    String path = utils.getFile("data.favorites."+domain, domain+"."+name);
    super.delete(path);   
  }
  
  public void delAgent(String domain) throws Exception {
    UtilFile utils = new UtilFile();
    String path = utils.getFolder("data.favorites."+domain);
    utils.deleteFolder(path);
  }
  
  /**
   * Removes every favorite at once; the next getFolder call on this area recreates an empty
   * data/favorites.
   */
  public void deleteAll() throws Exception {
    UtilFile utils = new UtilFile();
    String path = utils.getFolder("data.favorites");
    utils.deleteFolder(path);    
  }
  
}
