package org.valrorix.veis.impl.ui.publisher.business;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.valrorix.veis.api.io.ProgressDialog;
import org.valrorix.veis.impl.core.io.base.DataBuffer;
import org.valrorix.veis.impl.core.io.base.UtilFile;
import org.valrorix.veis.impl.core.io.filter.HtmlFilter;
import org.valrorix.veis.impl.core.io.net.HttpConnectionImpl;
import org.valrorix.veis.impl.core.text.check.TagChecker;
import org.valrorix.veis.impl.core.text.html.Tag;

/**
 * Reads and copies the saved pages: data/web/<date>/<domain>/<agent>/<time>.htm, each with an
 * image folder of the same name without ".htm".
 */
public class AccessHtmlFile {
  
  protected UtilFile util = new UtilFile();
  
  public AccessHtmlFile() {
  }
  
  /**
   * Level tells where folder sits: 0 web, 1 date, 2 domain, 3 agent (or a store folder), so the
   * pages lie in the folders 3 - level steps down. Deeper folders (the image folders) are not
   * read. Newest first; a missing folder gives an empty list.
   */
  public List<File> loadFolder(File folder, int level) {
    List<File> list = new ArrayList<File>();
    loadFolder(folder, 3 - level, list);
    Collections.sort(list, new Comparator<File>() {
      public int compare(File a, File b) {
        if(a.lastModified() < b.lastModified()) return 1;
        else if(a.lastModified() == b.lastModified()) return 0;
        else return -1;
      }
    });
    return list;
  }
  
  private void loadFolder(File folder, int depth, List<File> list) {
    if(depth < 1) {
      File[] files = folder.listFiles(new HtmlFilter());
      if(files != null) Collections.addAll(list, files);
      return;
    }
    File[] folders = folder.listFiles();
    if(folders == null) return;
    for(File ele : folders) {
      if(ele.isDirectory()) loadFolder(ele, depth - 1, list);
    }
  }
  
  /**
   * Each page and its image folder go to output under their path below the data folder, e.g.
   * output/web/2008_5_17/dom/agent/10_3_5_12.htm. The progress dialog is left open.
   */
  public void copyFile(List<File> list, File output, DataBuffer buffer, ProgressDialog progress) {
    progress.setMax(list.size());
    String data = "";
    try {
      data = new File(util.getFolder("data")).getAbsolutePath();
    } catch (Exception e) {
      e.printStackTrace();
    }
    for(File file : list) {
      progress.count();
      try {
        String path = file.getAbsolutePath();
        if(path.startsWith(data + File.separator)) path = path.substring(data.length());
        else path = file.getName();
        copy(file, new File(output, path), buffer);
        File images = new File(file.getAbsolutePath().substring(0, file.getAbsolutePath().lastIndexOf(".htm")));
        if(images.isDirectory()) {
          copy(images, new File(output, path.substring(0, path.lastIndexOf(".htm"))), buffer);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
  
  /**
   * Copies a file, or a folder with all it holds, creating the missing parent folders.
   */
  protected void copy(File from, File to, DataBuffer buffer) throws Exception {
    if(from.isDirectory()) {
      to.mkdirs();
      File[] files = from.listFiles();
      if(files == null) return;
      for(File ele : files) copy(ele, new File(to, ele.getName()), buffer);
      return;
    }
    if(to.getParentFile() != null) to.getParentFile().mkdirs();
    buffer.saveByte(to.getAbsolutePath(), buffer.loadByte(from));
  }
  
  /**
   * Downloads the images of a page loaded again into folder as 0.jpg, 1.jpg ... and points each
   * src at them the way the crawler does ("<folder name>\N.jpg"). An image that cannot be loaded
   * keeps its src.
   */
  public void loadImageAgain(List<Tag> tags, String folder) throws Exception {
    File dir = new File(folder);
    dir.mkdirs();
    TagChecker checker = new TagChecker();
    HttpConnectionImpl connection = new HttpConnectionImpl();
    int index = 0;
    for(Tag ele : tags) {
      if((!ele.isOpen() && !ele.isSingle()) || !checker.isImage(ele.getValue().toLowerCase())) continue;
      String address = ele.getAttribute("src");
      if(address == null || address.trim().equals("")) continue;
      try {
        connection.loadResource(address.trim(), folder + File.separator + String.valueOf(index) + ".jpg");
      } catch (Exception e) {
        e.printStackTrace();
        continue;
      }
      ele.replaceAttribute("src", dir.getName() + "\\" + String.valueOf(index) + ".jpg");
      index++;
    }
  }
  
}
