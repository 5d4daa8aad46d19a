/*
 * Extracts an archive into a directory, or packs a directory into an archive, reporting progress
 * to a ProgressDialog.
 */
package org.valrorix.veis.api.io;

import java.io.File;

public interface ZipData {
  
  public void extractToFiles(File archive, String destinationDirectory, 
      ProgressDialog progress) throws Exception;
  
  public void addToArchive(File dir, File archive, 
      ProgressDialog progress) throws Exception ;
  
}
