package org.valrorix.veis.impl.core.io.local;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;

import org.valrorix.veis.impl.core.io.base.LoadedConvert;
import org.valrorix.veis.impl.core.io.base.UtilFile;

/**
 * A persistent set of seen texts, kept in data/loaded/<name>, one enURL form per line. Crawler
 * threads share one instance.
 */
public class LoadedData {

  private String path;

  private Set<String> set = new HashSet<String>();

  private LoadedConvert convert = new LoadedConvert();

  public LoadedData(String name) throws Exception {
    UtilFile utils = new UtilFile();
    path = utils.getFile("data.loaded", name);
    for(String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
      if(!line.equals("")) set.add(convert.deURL(line));
    }
  }

  /**
   * True if the text was recorded before. If not and save is true, it is recorded and appended to
   * the file. Null or blank text is never recorded and gives false.
   */
  public synchronized boolean find(String text, boolean save) throws Exception {
    if(text == null || text.trim().equals("")) return false;
    String line = convert.enURL(text);
    text = convert.deURL(line);
    if(set.contains(text)) return true;
    if(!save) return false;
    set.add(text);
    Writer out = new OutputStreamWriter(new FileOutputStream(path, true), StandardCharsets.UTF_8);
    try {
      out.write(line + "\n");
    } finally {
      out.close();
    }
    return false;
  }

}
