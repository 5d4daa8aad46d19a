package org.valrorix.veis.impl.core.io.local;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.valrorix.veis.impl.core.text.html.Document;
import org.valrorix.veis.impl.core.text.html.Tag;

public class SearchData {

  /**
   * Keeps, in order, the files whose text contains the filter, ignoring case. A blank filter keeps
   * all files; a null filter none.
   */
  public List<File> search(String filter, List<File> files) throws Exception {
    List<File> list = new ArrayList<File>();
    if(filter == null) return list;
    filter = filter.trim().toLowerCase();
    if(filter.equals("")) return files;
    for(File file : files) {
      StringBuilder text = new StringBuilder();
      for(Tag tag : new Document(file, null).getTag()) {
        if(tag.isContent()) text.append(tag.getValue()).append(' ');
      }
      if(text.toString().toLowerCase().indexOf(filter) > -1) list.add(file);
    }
    return list;
  }

}
