/*
 * Stores each agent as a properties file "domain.name" in data/config/<domain> under the classpath
 * root, read and written through AgentProperties. Lookups go through UtilFile.getFile, which
 * creates a missing file empty, so AgentProperties.get then deletes that file and returns null.
 */
package org.valrorix.veis.impl.core.io.local;

import java.io.File;
import java.util.ArrayList;

import org.valrorix.veis.api.core.agent.Agent;
import org.valrorix.veis.api.io.AgentCollection;
import org.valrorix.veis.impl.core.io.base.UtilFile;

public class ConfigCollection extends AgentProperties implements AgentCollection {
 
  /**
   * Only the first two dotted parts count: "news.daily.x" reads agent daily of domain news, and a
   * name without a dot gives null.
   */
  public Agent getAgent(String name) throws Exception {
    String[] split = name.split("\\."); 
    if(split.length > 1) return getAgent(split[0], split[1]);
    return null;
  }
  
  public Agent getAgent(String domain, String name) throws Exception {
    UtilFile utils = new UtilFile();
    String path = utils.getFile("data.config."+domain, domain+"."+name);
    return super.get(path);
  }
  
  public String[] getAllAgent(String domain) throws Exception {
    UtilFile utils = new UtilFile();
    String path = utils.getFolder("data.config."+domain);
    File file = new File(path);
    String name[] = file.list();
    ArrayList<String> array = new ArrayList<String>();
    
    // The file "news.daily" contributes "daily"; entries without a dot are skipped.
    for(int i = 0; i < name.length; i++) {
      String[] split = name[i].split("\\.");
      if(split.length > 1) array.add(split[1]);
    }
    name = new String[array.size()];
    for(int i = 0; i < name.length; i++) name[i] = array.get(i);

    return name;
  }

  public void setAgent(Agent agent) throws Exception {
    UtilFile utils = new UtilFile();
    String path = utils.getFile("data.config."+agent.getDomain(), 
        agent.getDomain()+"."+agent.getName());
    super.set(agent, path);
  }

  /**
   * Both forms that take no agent always throw here.
   */
  public void setAgent(String domain) throws Exception {
    throw new Exception("Non-support this object implement !");
  }

  public void setAgent(String domain, String name) throws Exception {
    throw new Exception("Non-support this object implement !"); 
  }
  
  public void delAgent(String domain, String name) throws Exception {
    UtilFile utils = new UtilFile();
    // getFile creates the file first if it is missing, so the delete is given an existing file.
    String path = utils.getFile("data.config."+domain, domain+"."+name);
    super.delete(path);   
  }
  
  public void delAgent(String domain) throws Exception {
    UtilFile utils = new UtilFile();
    String path = utils.getFolder("data.config."+domain);
    utils.deleteFolder(path);
  }
  
}
