/*
 * Binds the shared folder helpers to the config area, so a domain is the folder
 * data/config/<domain>, created on any access.
 */
package org.valrorix.veis.impl.core.io.local;

import org.valrorix.veis.api.io.FolderCollection;

public class ConfigFolder extends AbstractFolderCollection implements FolderCollection {
 
  public void delDomain(String domain) throws Exception {
    super.delDomain("config", domain);
  }
 
  public String[] getDomain() throws Exception {
    return super.getDomain("config");
  }
  
  public void setDomain(String domain) throws Exception {
    super.setDomain("config", domain);
  }

}
