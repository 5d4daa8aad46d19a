package org.valrorix.veis.impl.core.io.base;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.valrorix.veis.api.io.ProgressDialog;
import org.valrorix.veis.api.io.ZipData;

public class ZipFolderImpl implements ZipData {

  /**
   * Entry names are relative to input and begin with a separator: input /a/b and file /a/b/c/d.txt
   * give "/c/d.txt". The bar counts files. With no files the output is already opened, so it is
   * closed empty and the method returns.
   */
  public void addToArchive(File input, File output, ProgressDialog progress) throws Exception {
    String path = input.getAbsolutePath();
    BufferedInputStream origin = null;
    ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(output)));
    int BUFFER = 2048;
    byte[] data = new byte[BUFFER];

    List<File> files = getFiles(input);
    if(files ==  null || files.size() < 1) {
      out.close();
      progress.dispose();
      return;
    }
    progress.setMax(files.size());
    int index = 0;
    for(Iterator<File> iter = files.iterator(); iter.hasNext();) {
      File f = iter.next();
      index++;
      String filePath = f.getAbsolutePath();
      progress.setValue(index);
      if(filePath.startsWith(path)) {
        filePath = filePath.substring(path.length());
      }

      FileInputStream fi = new FileInputStream(f);
      origin = new BufferedInputStream(fi, BUFFER);
      ZipEntry entry = new ZipEntry(filePath);
      out.putNextEntry(entry);
      int count;
      while((count = origin.read(data, 0, BUFFER)) != -1) {
        out.write(data, 0, count);
      }
      origin.close();
    }
    out.close();
    progress.dispose();
  }

  /**
   * With an output name, entries go under that data folder and are checked by resolveEntry.
   * Without one, createFolder derives the folder from each entry path. The bar's maximum is the
   * archive size on disk, while its value counts extracted bytes.
   */
  public void extractToFiles(File input, String output, ProgressDialog progress) throws Exception {
    BufferedOutputStream dest = null;
    FileInputStream fis = new FileInputStream(input);
    ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
    ZipEntry entry;
    progress.setMax((int)input.length());
    int total = 0;
    UtilFile util = new UtilFile();
    String dir = "";
    if(output != null)  dir = util.getFolder(output);
    while((entry = zis.getNextEntry()) != null) {
      int BUFFER = 2048;
      int count;
      byte data[] = new byte[BUFFER];
      FileOutputStream fos = null;
      if(output != null)  fos = new FileOutputStream(resolveEntry(dir, entry.getName()));
      else fos = new FileOutputStream(createFolder(entry.getName()));
      dest = new BufferedOutputStream(fos, BUFFER);
      while((count = zis.read(data, 0, BUFFER)) != -1) {
        dest.write(data, 0, count);
        total += count;
        progress.setValue(total);
      }
      dest.flush();
      dest.close();
    }
    zis.close();
    progress.dispose();
  }

  /**
   * Parts ["", "a", "b", "f.txt"] give folder data.a.b and file f.txt; names split at "/" and at
   * "\". Names with fewer than two parts go straight under the data folder. The resolveEntry call
   * throws if the file name leaves the folder.
   */
  private String createFolder(String name) throws Exception {
    String[] split = name.split("[/\\\\]");
    if(split.length < 2) return resolveEntry(new UtilFile().getFolder("data"), name).getPath();
    name = "data."+split[1];
    for(int i = 2; i < split.length-1; i++) {
      name += "."+split[i];
    }
    String folder = new UtilFile().getFolder(name);
    String fileName = split[split.length-1];
    resolveEntry(folder, fileName);
    return folder + File.separator+ fileName;
  }

  /**
   * base must end with a separator, as getFolder results do, since name is appended directly.
   * Canonical paths must lie strictly inside base, so "../x" is rejected. Missing parent folders
   * of the target are created.
   */
  private File resolveEntry(String base, String name) throws Exception {
    File baseDir = new File(base).getCanonicalFile();
    File target = new File(base + name).getCanonicalFile();
    if(!target.getPath().startsWith(baseDir.getPath() + File.separator)) {
      throw new Exception("Entry is outside of the target folder: " + name);
    }
    target.getParentFile().mkdirs();
    return target;
  }

  // Filters are used only to walk the tree: plain files are collected, directories are recursed into
  private List<File> getFiles(File dir) {
    final List<File>  files = new LinkedList<File>();
    dir.listFiles(new FileFilter() {
      public boolean accept(File f) {
        if(f.isDirectory()) return false;
        files.add(f);
        return true;
      }
    });
    // All files of a directory are listed before the contents of its subdirectories.
    dir.listFiles( new FileFilter() {
      public boolean accept(File f) {
        if(f.isFile()) return false;
        files.addAll(getFiles(f));
        return false;
      }
    });
    return files;
  }
}
