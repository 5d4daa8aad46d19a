/*
 * Gives subclasses prefix, suffix and substring tests over word lists. Each returns true at the
 * first match and false for an empty list.
 */
package org.valrorix.veis.impl.core.text.check;

/**
 * Plain substring checks with no case folding; callers lower-case the line first.
 */
public abstract class BaseChecker {

  protected boolean existIn(String line, String[] items) {
    for(String ele : items) {
      if(line.indexOf(ele) > -1) return true;
    }
    return false;
  }

  protected boolean endIn(String line, String[] items) {
    for(String ele : items) {
      if(line.endsWith(ele)) return true;
    }
    return false;
  }

  protected boolean startOrEndOrExist(String line, String[] start, String[] end, String[] exist) {
    for(String ele : start) {
      if(line.startsWith(ele)) return true;
    }
    // Prefixes are tried first, then suffixes, then containment. An empty string in any list
    // matches every line.
    return endIn(line, end) || existIn(line, exist);
  }

}
