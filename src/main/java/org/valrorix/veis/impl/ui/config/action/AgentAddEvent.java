/*
 * Carries a set of strings, a URL and a parsed HTML document to an AgentAddListener; the strings
 * come either as a list or as an array.
 */
package org.valrorix.veis.impl.ui.config.action;

import java.util.ArrayList;

import org.valrorix.veis.impl.core.text.html.Document;

public class AgentAddEvent {
  
  private ArrayList<String> add;
  private String array[];
  private String url;

  private Document doc;

  public AgentAddEvent(ArrayList<String> add, String url, Document doc) {
    this.add = add;
    this.url = url;
    this.doc = doc;
  }

  public AgentAddEvent(String[] array, String url, Document doc) {
    this.array = array;
    this.url = url;
    this.doc = doc;
  }

  public ArrayList<String> getAdd() { return add; }
  
  /**
   * Null when the list constructor was used, just as getAdd is null after the array constructor.
   */
  public String[] getAddByArray() { return array; }

  public void setAdd(ArrayList<String> add) { this.add = add; } 

  public String getUrl() { return url; }

  public void setUrl(String url) { this.url = url; }

  public Document getDocument() { return doc; }

}
