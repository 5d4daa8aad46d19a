/*
 * A worker thread that polls the manager every half second for an agent and runs a fixed pipeline
 * on it. The pipeline fetches the page, queues its links, skips seen or out-of-pattern URLs,
 * filters nodes, skips seen titles and saves the text as an HTML file. Each step calls the next,
 * and every exit, including any exception, ends in step_5, which clears the agent and frees the
 * thread.
 */
package org.valrorix.veis.impl.core.crawler;

import java.net.URL;

import org.valrorix.veis.api.core.agent.Agent;
import org.valrorix.veis.api.core.agent.AgentManager;
import org.valrorix.veis.impl.core.text.html.Document;

public class AgentThread extends Thread {
  
  private boolean busy;

  private AgentManager manager; 

  private Agent agent;

  private Document doc; 
  private String path;
    
  int id = -1, time = 0;
  
  public AgentThread(AgentManager manager, int id) {
    this.manager = manager;
    this.id = id;
    this.busy = false;
    // Starts itself from the constructor, so the fields must be assigned before this call.
    start();
  }

  public void run() {
    while(true) {
      try {
        if(!busy) step_1();
        sleep(500);
      } catch (Exception exp) {
        step_5();
      }
    }
  }
  
  protected void  step_1() throws Exception {
    time = 0;
    //get an agent and mark the thread busy
    agent = manager.get();
    // A null agent means the manager has nothing ready or has just switched agents; the thread
    // tries again on the next tick.
    if(agent == null) return;
    
    busy = true;
    manager.setStatus(agent.getUrl(), id);  
    step_2();
  }

  private void step_2() throws Exception {    
    byte[] content = manager.getConnection().loadContent(agent.getUrl());
    
    if(content == null || content.length <= 0) {
      step_5(); 
      return ;
    }
    
    doc = new Document(content, agent.getCharset());
    // Links are queued before the seen and pattern checks, so even a skipped page adds its links.
    // With depth 1, pages at levels 0 and 1 queue links at levels 1 and 2, and AgentStore drops
    // level 2.
    if(agent.getLevel() <= agent.getDepth()) {
      manager.add(manager.getDocumentProcessor().getLink(doc.getTag()), 
          agent.getLevel()+1, agent.getUrl(), agent.getName(), agent.getDomain());
    }
    step_3();
  }
  
  
  private void step_3() throws Exception {
    // A URL the checker already knows ends the pipeline here.
    if(manager.getChecker().isUrl(agent.getUrl(), true) ){
      step_5(); 
      return;
    }
    
    if(manager.getChecker().isNotPart(agent.getPattern(), agent.getUrl())) {
      step_5();
      return;
    }
    
    doc = manager.getNodeProcessor().getDocument(doc, agent.getAdd());
    
    if(manager.getRemover() != null) {
      doc = manager.getRemover().remove(doc);
    }
    step_4();
  }
  
  private void step_4() throws Exception {    
    // A page whose title was seen before is not saved.
    if(manager.getChecker().isTitle(
        manager.getDocumentProcessor().getTitle(doc.getTag()), true)) {
      step_5(); 
      return;
    }
    
    URL home = new URL(agent.getHome());
    // Builds the address recorded in the file header from the home URL's host, port and protocol.
    String address = manager.getCreation().createURL(
         home.getHost(), home.getPort(), home.getProtocol(), agent.getUrl());
    
    path = manager.getDocumentProcessor().loadResource(doc.getTag(), 
        agent, manager.getConnection(), manager.getCreation());
    
    String temp = manager.getNodeProcessor().getText(doc.getTag()).toString();
    
    if(AgentConfig.REMOVE_SCRIPT) {
      temp = manager.getDocumentProcessor().removeScript(temp);
    }
    
    // Prefixes the text with a comment holding the address and a UTF-8 meta tag that matches the
    // bytes written below.
    temp = new StringBuilder("<!--").append(address).append("-->")
    .append("\n<meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\">\n")
    .append(temp).toString();
    
    // Writes the page to the path returned by loadResource, with ".htm" appended.
    manager.getBuffer().saveByte(path + ".htm", temp.getBytes("utf-8"));
    step_5();
  }
  
  private void step_5() {
    agent = null;
    busy = false;
  }

}
