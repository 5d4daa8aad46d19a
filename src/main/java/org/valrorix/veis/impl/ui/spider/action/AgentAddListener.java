package org.valrorix.veis.impl.ui.spider.action;

public interface AgentAddListener {
  
  /**
   * Receives an AgentAddEvent after agents were added to the crawl queue.
   */
  public void add(AgentAddEvent evt);

}
