/*
 * Supplies crawler threads with the next agent to fetch and with the shared helpers they use:
 * connection, buffer, checker, link store, URL builder, document and node processors, and remover.
 */
package org.valrorix.veis.api.core.agent;

import java.util.List;

import org.valrorix.veis.impl.core.crawler.AgentChecker;
import org.valrorix.veis.impl.core.crawler.AgentStore;
import org.valrorix.veis.impl.core.io.base.DataBuffer;
import org.valrorix.veis.impl.core.io.net.HttpClientImpl;
import org.valrorix.veis.impl.core.io.net.UrlCreation;
import org.valrorix.veis.impl.core.text.html.DocumentProcessor;
import org.valrorix.veis.impl.core.text.html.DocumentRemover;
import org.valrorix.veis.impl.core.text.html.NodeProcessor;

public interface AgentManager {
  
  public DataBuffer getBuffer();
  
  public DocumentProcessor getDocumentProcessor();

  public NodeProcessor getNodeProcessor();

  public AgentChecker getChecker();

  public AgentStore getStore() ;
  
  public HttpClientImpl getConnection();

  public UrlCreation getCreation() ;
  
  public DocumentRemover getRemover() ;

  /**
   * AgentThread treats a null result as nothing to do this round and polls again later.
   */
  public Agent get() throws Exception;

  public void setStatus(String url, int id) ;
  
  /**
   * Queues links found on the page at address for the given level; name and domain tie them to a
   * crawl.
   */
  public void add(List<String> link, int level, String address, String name, String domain);

}
