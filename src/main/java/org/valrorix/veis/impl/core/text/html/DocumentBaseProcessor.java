/*
 * Helpers for the document processors: collecting attribute values from tags of one id, and
 * cutting long text at a dot.
 */
package org.valrorix.veis.impl.core.text.html;

import java.util.ArrayList;
import java.util.List;

import org.valrorix.veis.impl.core.text.check.TagChecker;

public class DocumentBaseProcessor {
  
  protected List<String> getValueAttr(List<Tag> tags, String name, String attr) throws Exception {
    TagName tagName = new TagName();
    return getValueAttribute(tags, tagName.getTag(name), attr);
  }
  
  
  protected List<String> getValueAttribute(List<Tag> tags, int name, String attr) throws Exception {
    List<String> list = new ArrayList<String>();
    TagProcessor pro = new TagProcessor();
    TagChecker check = new TagChecker();
    
    for (Tag ele : tags) {
      // Only opening and single tags are read; closing tags and text pieces never contribute.
      if ((!ele.isSingle() && !ele.isOpen()) || !ele.isTag(name)) {
        continue;
      }
      String value = pro.getAttr(ele.getValue(), attr);
      if (value == null || value.trim().equals("")) continue;
      if (!check.isLinkHtml(value)) continue; 
      list.add(value); 
    }
    return list;
  }
  
  protected String subLine(String line, int max) {
    // Text is cut only when it is more than 50 characters longer than max and the first dot at or
    // after max is above position 100. For example, with max 80, a 200-character line whose dot is
    // at 120 becomes its first 120 characters.
    if(line.length() > (max + 50)) {
      if(line.indexOf(".", max) > 100) {
        return line.substring(0,line.indexOf(".",max));
      }
    }
    return line;
  }
  
}
