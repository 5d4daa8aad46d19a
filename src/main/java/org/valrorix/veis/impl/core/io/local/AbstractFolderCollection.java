/*
 * Turns an area and names into the folder data/<area>/<name> under the classpath root through
 * UtilFile.getFolder, which creates missing levels. So every method first creates its folder, and
 * setDomain does nothing else.
 */
package org.valrorix.veis.impl.core.io.local;

import java.io.File;

import org.valrorix.veis.impl.core.io.base.UtilFile;

public abstract class AbstractFolderCollection {
 
  protected void delDomain(String domain, String name) throws Exception {
    UtilFile utils = new UtilFile();
    String path = utils.getFolder("data."+domain+"."+name);
    utils.deleteFolder(path);
  }
 
  protected String[] getDomain(String domain) throws Exception {
    UtilFile utils = new UtilFile();
    String path = utils.getFolder("data."+domain);
    File file = new File(path);
    return file.list();    
  }
  
  protected void setDomain(String domain, String name) throws Exception {
    UtilFile utils = new UtilFile();
    utils.getFolder("data."+domain+"."+name);   
  }
  
}
