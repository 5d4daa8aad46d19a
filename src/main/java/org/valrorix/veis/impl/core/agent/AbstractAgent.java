/*
 * Holds the crawl settings agents share as plain fields with getters and setters; only setHome and
 * setPattern normalise their input.
 */
package org.valrorix.veis.impl.core.agent;

public abstract class AbstractAgent {
  
  protected String name, home, pattern, charset, domain;
  
  /**
   * Unless setDepth changes it, depth is 1, so links are followed one level below the start;
   * AgentStore sizes its level array as depth plus one.
   */
  protected int depth = 1, type = 0;
  
  protected String[] add, remove;
  
  public void setDomain(String d) {
    domain = d;
  }
  
  public String getDomain() {
    return domain;
  }

  public void setName(String n) {
    name = n;
  }
  
  public String getName() {
    return name;
  }

  public void setHome(String h) {
    // Decodes "&amp;" and trims, e.g. " a?x=1&amp;y=2 " becomes "a?x=1&y=2". A null argument
    // throws NullPointerException.
    home = h.replaceAll("\\&amp;", "\\&").trim();
  }
  
  public String getHome() {    
    return home;
  }

  /**
   * Only trims the pattern; a null argument throws NullPointerException.
   */
  public void setPattern(String p) {
    pattern = p.trim();
  }
  
  public String getPattern() {
    return pattern;
  }
  
  public void setCharset(String c) {
    charset = c;
  }
  
  public String getCharset () {
    return charset;
  }

  public void setDepth(int d) {
    depth = d;
  }
  
  public int getDepth() {
    return depth;
  }

  /**
   * Keeps the array by reference, so children built in AgentLinkStore share their parent's array.
   */
  public void setAdd(String[] a) {
    add = a;
  }
  
  public String[] getAdd() {
    return add;
  }
  
  public void setRemove(String[] r) {
    remove = r;
  }
  
  public String[] getRemove() {
    return remove;
  }
  
}
