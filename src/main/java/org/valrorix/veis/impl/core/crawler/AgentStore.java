/*
 * Keeps one AgentLinkStore per link level, from 0 up to the agent's depth, and serves links level
 * by level, moving on when the current level is empty.
 */
package org.valrorix.veis.impl.core.crawler;

import java.util.List;

import org.valrorix.veis.api.core.agent.Agent;
import org.valrorix.veis.impl.core.io.net.UrlCreation;

public class AgentStore {
  private AgentLinkStore[] collection;
  private int level = 0;
  private Agent agent ;
  private boolean add = false;
  
  public void init(Agent a) {
    agent = a;
    // Allocates depth plus one slots; for example, depth 2 gives levels 0, 1 and 2.
    collection = new AgentLinkStore[agent.getDepth()+1];
    for(int i = 0; i < collection.length; i++) {
      collection[i] = new AgentLinkStore();
    }
    level = 0;
    add = false;
  }
  
  public void add(List<String> link, int level, String address, 
      UrlCreation creation, AgentChecker checker, String pattern, boolean bound) {
    // Links deeper than the last slot are dropped.
    if(level >=collection.length) return;
    collection[level].add(link, address, creation, checker, pattern, bound);
    if(link.size() > 0) add = true;
    // A slower thread may queue links below the level already reached, so get goes back to them.
    if(level < this.level && collection[level].size() > 0) this.level = level;
  }
  
  public boolean end() {
    if(agent == null) return false;
    // The crawl counts as finished only after get has moved past every level and all queues are
    // empty.
    if(level < (agent.getDepth()+1) ) return false;
    for(AgentLinkStore  ele : collection) {
      if(ele.size() > 0) {
        return false;
      }
    }
    return true;
  }
  
  public boolean begin() {
    // Stays true until a non-empty link list has been added, so the manager waits for the first
    // page's links.
    return !add;
  }
  
  public Agent get() {
    
    // Advances at most one level per call; if that level is empty too, the call yields a null
    // agent.
    if(add && collection[level].size() < 1 ) level++;
    if(level >= collection.length) return null;
    return collection[level].get(agent, level);
  }
}
