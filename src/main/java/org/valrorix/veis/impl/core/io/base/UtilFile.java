/*
 * Maps dotted names to folders under the classpath root, creating each missing level, and also
 * creates files, deletes trees and lists entries newest first. getFile and getFolder(String) find
 * the root with getResource("/"), and getFolder(path, f) then walks the dotted parts.
 */
package org.valrorix.veis.impl.core.io.base;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.filechooser.FileSystemView;

import org.valrorix.veis.impl.core.text.check.NameChecker;

public class UtilFile extends FileSystemView {
  
  private String folder = "";
  
  /**
   * With folder set to "New {0}" and that name taken, MessageFormat tries "New 2", "New 3" and so
   * on up to "New 99". If all of them exist, the last one is returned without being created. A
   * name without {0} never changes.
   */
  public File createNewFolder(File containingDir) throws IOException {
    if(containingDir == null) {
      throw new IOException("Containing directory is null:");
    }
    
    File newFolder = null;
    // Create new folder
    newFolder = createFileObject(containingDir, folder);
    int i = 2;
    while(newFolder.exists() && (i < 100)) {
      newFolder = createFileObject(containingDir, MessageFormat.format(folder, new Integer(i)));
      i++;
    }
    if(!newFolder.exists()) newFolder.mkdirs();

    return newFolder;
  }
  
  public void newFolder(File file, String f) throws Exception {
    folder = f;
    createNewFolder(file);
  }
  

  public String getFile(String nFolder, String nFile) throws Exception {
    String path = getFolder(nFolder) + nFile;
    File file = new File(path);
    if(!file.exists()) file.createNewFile();
    return path;
  }
  
  public String getFolder(String f) throws Exception {
    URL url = this.getClass().getResource("/");
    String path  = url.getFile();
    // Only "%20" is turned back into a space; other percent escapes in the URL path stay as they
    // are.
    path = path.replaceAll("\\%20", " ");
    return getFolder(path, f);
  }
  
  /**
   * "data.config.x" yields root/data/config/x/ with a trailing separator, which callers need when
   * they append file names. Each part is trimmed and checked, and the first bad part throws after
   * the earlier levels were already made.
   */
  public String getFolder(String path, String f) throws Exception {
    
    String[] split = f.split("\\.");
    for(String ele : split) {
      ele = ele.trim();
      if(!new NameChecker().isName(ele)) {
        throw new Exception("Name folder is incorrect !" + ele);
      }
      path += File.separator + ele;
      File file = new File(path);
      if(!file.exists()) this.createNewFolder(file);
    }
    return path + File.separator;
  }
  
  /**
   * Children are deleted first because a directory is only removed once it is empty. A missing
   * path or a plain file gives no listing and is deleted directly.
   */
  public void deleteFolder(String path) {
    File file =  new File(path);
    File[] list = file.listFiles();
    if(list == null || list.length < 1) {
      file.delete();
      return;
    }
    for(File ele : list) {
      if(ele.isDirectory()) this.deleteFolder(ele.getAbsolutePath());
      else ele.delete();
    }
    file.delete();
  }
  
  public File[] list(String f, FileFilter filter) {
    File file = new File(f);
    return list(file, filter);
  }
  
  public File[] list(File file, FileFilter filter) {
    File[]  files = null;
    if(filter != null) files = file.listFiles(filter);
    else files = file.listFiles();
    Arrays.sort(files, new Comparator<File>() {
      public  int compare(File a, File b) {
        if(a.lastModified() < b.lastModified()) return 1;
        else if(a.lastModified() == b.lastModified()) return 0;
        else return -1;
       }
    });  
    return files;
  }
  
}
