/*
 * Builds a node tree over a flat tag list in one pass, with idx as cursor. Runs of text and single
 * tags become leaf nodes, an opening tag becomes the new current node with the old one as parent,
 * and a closing tag ends the nearest open node of its name. The root has a null parent and spans
 * the whole list.
 */
package org.valrorix.veis.impl.core.text.html;

import java.util.List;

class NodeParser {
  
  private Node document;
  
  private List<Tag> tags;
  
  private int idx = 0;
  
  NodeParser(List<Tag> t) throws Exception {    
    this.tags = t;
    document = new Node(null, 0);
    document.setStart(0);
    document.setEnd(tags.size());
    idx = 0;      
    Node node;
    Node current = document; 
    while(idx < tags.size()) {
      if(tags.get(idx).isContent() || tags.get(idx).isSingle()) {
        node = new Node(current, tags.get(idx).getName());   
        node.setStart(idx);
        while (tags.get(idx).isContent() || tags.get(idx).isSingle()) {
          idx++;
          if (idx >= tags.size() - 1) break;
        }
        
        node.setEnd(idx - 1);        
      }
      if(idx >= tags.size()) break;
      if (tags.get(idx).isClose()) {
        // A closing tag with no node of that name between the current node and the root becomes a
        // one-tag node of its own and closes nothing.
        if (check(tags.get(idx).getName(), current)) {
          current = set(tags.get(idx).getName(), current).getParent();
        } else {
          node = new Node(current, tags.get(idx).getName());
          node.setStart(idx);
          node.setEnd(idx);
        }
        idx++;
      }
      if(idx >= tags.size()) break;
      // An opening tag becomes the current node, and its end stays unset until it is closed or the
      // list ends.
      if (tags.get(idx).isOpen()) {
        node = new Node(current, tags.get(idx).getName());
        node.setStart(idx);
        idx++;
        current = node;
      }      
    }
    // Tags still open at the end of the list end at its last tag.
    for(Node n = current; n.getParent() != null; n = n.getParent()) n.setEnd(tags.size() - 1);
  }

  
  private boolean check(int name, Node n) {
    boolean have = false;
    Node node = n;
    while (node.getParent() != null) {
      have = (node.getName() == name);
      if (have) break;
      node = node.getParent();
    }
    return have;
  }
  
  /**
   * set gives each node it passes the closing tag's position as its end, until a node of the given
   * name whose end is still negative; that node is ended too and returned. For <div><p>text</div>,
   * the closing div at 3 ends both p and div at 3.
   */
  private Node set(int name, Node n) {
    Node node = n;
    while (node.getParent() != null) {
      if (node.getName() == name && node.getEnd() < 0) break;
      node.setEnd(idx);
      node = node.getParent();
    }
    node.setEnd(idx);
    return node;
  }
  
  public Node getNode() { return document; }
  
}
