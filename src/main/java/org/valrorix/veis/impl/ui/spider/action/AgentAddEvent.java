package org.valrorix.veis.impl.ui.spider.action;

/**
 * Carries no data: it only tells that agents were added to the crawl queue.
 */
public class AgentAddEvent {

  public AgentAddEvent() {
  }

}
