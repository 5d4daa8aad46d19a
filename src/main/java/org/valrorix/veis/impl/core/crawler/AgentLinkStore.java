/*
 * Queues absolute URLs for one link level. It drops duplicates and, when bounded, also drops links
 * already downloaded or outside the pattern. It hands links out longest first as child agents.
 */
package org.valrorix.veis.impl.core.crawler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.valrorix.veis.api.core.agent.Agent;
import org.valrorix.veis.impl.core.agent.AgentImpl;
import org.valrorix.veis.impl.core.io.net.UrlCreation;

public class AgentLinkStore {
  
  private ArrayList<String> array = new ArrayList<String>();
  
  public int size () {
    return array.size();
  }
  
  public synchronized void add(List<String> col, String address, 
      UrlCreation creation, AgentChecker checker, String pattern, boolean bound) {
    
    Iterator<String > iterator = col.iterator();
    while(iterator.hasNext()) {
      String ele = iterator.next();
      boolean add = true;
      ele = creation.createURL(address, ele);
      
      // The duplicate check runs after conversion, so relative and absolute forms of one URL
      // collapse into one entry.
      add = !array.contains(ele);
      
      // If the check throws, add stays true and the link is queued anyway.
      if(add && bound) {
        try {
          add = !( checker.isUrl(ele, false) || checker.isNotPart(pattern, ele));
        } catch (Exception exp) {
          exp.printStackTrace();
        }
      }
      
      if(add) array.add(ele);
    }
    
    // longest links first
    Collections.sort(array, new Comparator<String>() {
      public int compare(String o1, String o2) {
        return o2.length() - o1.length() ;
      }
    });
  }
  
  /**
   * Builds a child from the longest queued URL at the given level and copies each parent setting.
   * On an empty queue, array.get throws, the exception is swallowed, and null is returned.
   */
  public synchronized Agent get(Agent parent, int level) {
    Agent agent = null;
    try { 
      agent = new AgentImpl(array.get(0), level);
      agent.setName(parent.getName());
      agent.setHome(parent.getHome()); 
      agent.setDomain(parent.getDomain());
      agent.setCharset(parent.getCharset());
      agent.setDepth(parent.getDepth());
      agent.setPattern(parent.getPattern());
      agent.setAdd(parent.getAdd());      
      agent.setRemove(parent.getRemove()); 
    } catch (Exception exp) {    
    }
    // Removes the head even when building the child failed, so the same URL is not tried again.
    if(array.size() > 0) array.remove(0);
    return agent;
  }

}
