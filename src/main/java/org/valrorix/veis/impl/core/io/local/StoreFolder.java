package org.valrorix.veis.impl.core.io.local;

import org.valrorix.veis.api.io.FolderCollection;

public class StoreFolder extends AbstractFolderCollection implements FolderCollection {
 
  /**
   * Stores are subfolders of data/store. Each call creates the folder if missing.
   */
  public void delDomain(String domain) throws Exception {
    super.delDomain("store", domain);
  }
 
  public String[] getDomain() throws Exception {
    return super.getDomain("store");
  }
  
  public void setDomain(String domain) throws Exception {
    super.setDomain("store", domain);
  }

}
