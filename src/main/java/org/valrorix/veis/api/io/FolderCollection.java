/*
 * Lists, creates and deletes domain entries by name; every operation may throw.
 */
package org.valrorix.veis.api.io;

public interface FolderCollection {

  public void delDomain(String name) throws Exception ;
    
  public void setDomain(String name) throws Exception;
  
  public String[] getDomain() throws Exception ;

}
