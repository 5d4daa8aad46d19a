/*
 * Binds the shared folder helpers to the favorites area, so a domain is the folder
 * data/favorites/<domain>, created on any access.
 */
package org.valrorix.veis.impl.core.io.local;

import org.valrorix.veis.api.io.FolderCollection;

public class FavoritesFolder extends AbstractFolderCollection implements FolderCollection {
 
  public void delDomain(String domain) throws Exception {
    super.delDomain("favorites", domain);  
  }
 
  public String[] getDomain() throws Exception {
    return super.getDomain("favorites");  
  }
  
  public void setDomain(String domain) throws Exception {
    super.setDomain("favorites", domain);  
  }

}
