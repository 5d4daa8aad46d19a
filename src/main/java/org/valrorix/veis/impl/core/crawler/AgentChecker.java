/*
 * Answers the crawler's checks: whether a URL or a title is already in one of two LoadedData
 * stores, and whether a URL falls outside a pattern, using NameChecker.
 */
package org.valrorix.veis.impl.core.crawler;

import org.valrorix.veis.impl.core.io.local.LoadedData;
import org.valrorix.veis.impl.core.text.check.NameChecker;

public class AgentChecker {

  private LoadedData url, title;

  private NameChecker nameChecker = new NameChecker();

  public AgentChecker() throws Exception  {
    url = new LoadedData("downloaded");
    title = new LoadedData("title");
  }

  /**
   * The save flag goes to the store unchanged; AgentThread passes true, while AgentLinkStore
   * passes false.
   */
  public boolean isUrl(String link, boolean save) throws Exception {
    return url.find(link, save);
  }
  
  public boolean isTitle(String txt, boolean save) throws Exception {
    return title.find(txt, save);
    
  }

  public boolean isNotPart(String pattern, String u) throws Exception {
    return nameChecker.isNotPart(pattern, u);
  }

}
