/*
 * Describes one crawl job: a URL and its level in the link tree, plus the settings a crawl
 * carries, which are name, domain, home, pattern, charset, depth limit and the add and remove
 * lists.
 */
package org.valrorix.veis.api.core.agent;

public interface Agent {
  
  public String getUrl();
  
  public void setUrl(String u);
  
  /**
   * Crawler threads compare this with getDepth and queue a page's links only while the level is at
   * most the depth.
   */
  public int getLevel() ;
  
  public void setLevel(int l) ;

  public String getName();

  public void setName(String name);

  public String getHome();

  public void setHome(String home);

  public String getPattern();

  public void setPattern(String p);
  
  public String getCharset () ;

  public void setCharset(String charset) ;

  public int getDepth();

  public void setDepth(int depth);

  public String[] getAdd() ;
  
  public void setAdd(String[] add) ;
  
  public String[] getRemove();

  public void setRemove(String[] remove) ;
  
  public String getDomain();
  
  public void setDomain(String domain) ;
  
 
}
