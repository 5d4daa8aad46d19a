package org.valrorix.veis.impl.core.io.local;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.valrorix.veis.impl.core.io.base.UtilFile;

/**
 * Visited addresses in data/temp/history, newest first, one per line, without duplicates.
 */
public class HistoryData {

  /**
   * A null or blank url is ignored.
   */
  public void save(String url) throws Exception {
    if(url == null || url.trim().equals("")) return;
    url = url.trim();
    UtilFile utils = new UtilFile();
    String path = utils.getFile("data.temp", "history");
    List<String> list = new ArrayList<String>(Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8));
    list.remove(url);
    list.add(0, url);
    Files.write(Paths.get(path), list, StandardCharsets.UTF_8);
  }

}
