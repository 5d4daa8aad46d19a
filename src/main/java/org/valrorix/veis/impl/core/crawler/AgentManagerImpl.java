package org.valrorix.veis.impl.core.crawler;

import java.net.URL;
import java.util.List;

import org.valrorix.veis.api.core.agent.Agent;
import org.valrorix.veis.api.core.agent.AgentManager;
import org.valrorix.veis.api.core.agent.AgentStatusLoading;
import org.valrorix.veis.impl.core.io.base.DataBuffer;
import org.valrorix.veis.impl.core.io.net.HttpClientImpl;
import org.valrorix.veis.impl.core.io.net.UrlCreation;
import org.valrorix.veis.impl.core.text.html.DocumentProcessor;
import org.valrorix.veis.impl.core.text.html.DocumentRemover;
import org.valrorix.veis.impl.core.text.html.NodeProcessor;

/**
 * Hands out agents to crawler threads and holds the shared connection,
 * buffer, link hierarchy, document and node processors and remover.
 */
public class AgentManagerImpl implements AgentManager, AgentStatusLoading {

  private String[] status;
  private AgentConfigStore config;
  private AgentChecker checker;
  private HttpClientImpl connection;
  private AgentStore store;
  private DocumentProcessor documentProcessor ;
  private NodeProcessor nodeProcessor;
  private DataBuffer buffer; 
  private DocumentRemover remover;

  private Agent agent;
  private boolean cycle = false;
  private int time = -1;

  private UrlCreation creation;
  
  public AgentManagerImpl() throws Exception  {    
    status = new String[AgentConfig.TOTAL_THREAD];
    config = new AgentConfigStore();
    documentProcessor = new DocumentProcessor();
    nodeProcessor = new NodeProcessor();
    buffer = new DataBuffer();
    checker = new AgentChecker();
    store = new AgentStore();
    creation = new UrlCreation();
  }
  
  public DataBuffer getBuffer() {
    return  buffer;
  }

  public DocumentProcessor getDocumentProcessor() {
    return documentProcessor;
  }

  public NodeProcessor getNodeProcessor() {
    return nodeProcessor;
  }

  public AgentChecker getChecker() {
    return checker;
  }
  
  public HttpClientImpl getConnection () {
    return connection;
  }

  public UrlCreation getCreation() {
    return creation;
  }

  public AgentStore getStore() {
    return store;
  }

  public DocumentRemover getRemover() {
    return remover;
  }

  public synchronized void add(List<String> link, int level, 
      String address,  String name, String domain) {
    // Links from pages of a different agent are ignored. A thread may still be finishing the
    // previous agent.
    if(!name.equals(agent.getName()) || !domain.equals(agent.getDomain())) return;
    store.add(link, level, address, creation, checker, agent.getPattern(), 
        level == agent.getDepth());
    // Setting -1 stops the idle counter once links have come, so this agent is no longer dropped for
    // idleness until the next init. An empty list leaves the counter running.
    if(link.size() > 0) time = -1;
  }
  
  /**
   * Loads the next agent and opens one HTTP client to its URL's host. A remover is built only when
   * the remove list is non-empty. An agent whose pattern page cannot be loaded is skipped until the
   * next round.
   */
  private void init() throws Exception {
    agent = config.get();
    if(agent == null) return;
    
    URL u = new URL(agent.getUrl());
    connection = new HttpClientImpl(u.getProtocol(), u.getHost(),  u.getPort());
    store.init(agent);
    
    remover = null;
    if(agent.getRemove() != null && agent.getRemove().length >  0){
      try {
        remover = new DocumentRemover(connection, agent.getPattern(), agent.getAdd(), agent.getRemove());
      } catch (Exception exp) {
        agent = null;
        return;
      }
    }
    
    cycle = false;
    time = 0;
  }

  
  public synchronized Agent get() throws Exception {
    
    // A requested switch is consumed once and selects the agent index. This call returns null, and
    // threads pick up the new agent on later calls.
    if(AgentConfig.CHANGE_THREAD > -1) {
      config.set(AgentConfig.CHANGE_THREAD);
      AgentConfig.CHANGE_THREAD = -1;
      init();
      return null;
    }
    
    // drop the agent after too many calls without new links
    if(time > -1)time++;
    if(time >= 200) {
      agent = null;
    }
    
    if(agent == null) {
      init();
      return null;
    }
    
    // The first call after init returns the agent itself, so its start page is crawled. Later
    // calls return queued links.
    if(!cycle) {
      cycle = true;
      return agent;
    }
    
    if(store.end()) {
      init();
      return null;
    }

    // Returns null until the first links have been added.
    if(store.begin()) return null;
    
    return store.get();
  }
  
  public void setStatus(String st, int id) {
    // The id must be below TOTAL_THREAD, the size of the status array.
    status[id] = st;
  }

  public String getStatus(int id) {
    return status[id];
  }
  
}
