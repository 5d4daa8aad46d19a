/*
 * Pairs the content of a loaded document with its URL; both are set by the constructor and only
 * read afterwards.
 */
package org.valrorix.veis.impl.core.io.net.action;

public class DocumentLoadEvent {

  private String content = "";
  
  private String url = "";
  
  public DocumentLoadEvent(String content, String url){
    this.content = content;
    this.url = url;
  }

  public String getContent() { return content; }
  
  public String getURL() { return url;  }
  
}
