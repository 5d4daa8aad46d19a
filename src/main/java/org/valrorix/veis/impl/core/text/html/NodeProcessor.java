/*
 * Works on a tag list and its node tree by position: copying or deleting the tags a node spans,
 * finding nodes by a dotted child-index path or by tag text, and joining tags into text. A node
 * spans its start through its end, clamped to the list's last index.
 */
package org.valrorix.veis.impl.core.text.html;

import java.util.ArrayList;
import java.util.List;

public class NodeProcessor {
  
  public List<Tag> getTag(List<Tag> tag, Node node) {
    List<Tag> list = new ArrayList<Tag>();
    if(node == null) return list;
    // Clamping covers nodes whose end lies past the list, such as the root, whose end is the list
    // size.
    for(int i = node.getStart(); i <= Math.min(tag.size() - 1, node.getEnd()); i++) {
      list.add(tag.get(i));
    }
    return list;
  }

  /**
   * A path that does not exist gives a null node and so an empty list.
   */
  public List<Tag> getTag(List<Tag> tag, Node node, String config) {
    return getTag(tag, getChild(node, config));
  }
  
  public StringBuilder getText(List<Tag> tag) {
    StringBuilder builder = new StringBuilder("");
    if(tag.size() < 1) return builder;

    // The joined values get extra table markup when the first tag opens with id 71, or with 77 or
    // 74; each value is followed by a newline.
    if(tag.get(0).isOpen() && tag.get(0).isTag(71)) {
      builder.append("<table><tr>");
      for(Tag ele : tag) {
        if(ele == null) continue;        
        builder.append(ele.getValue() + "\n");
      }
      builder.append("</tr></table>");
    } else if(tag.get(0).isOpen() && (tag.get(0).isTag(77) || tag.get(0).isTag(74))) {
      builder.append("<table>");
      for(Tag ele : tag) {
        if(ele == null) continue;
        builder.append(ele.getValue() + "\n");
      }
      builder.append("</table>");
    } else {
      for(Tag ele : tag) {
        if(ele == null) continue;
        builder.append(ele.getValue() + "\n");
      }
    }
    return builder;
  }
  

  /**
   * Tags under each path are added in the order given, so a part selected twice appears twice, and
   * the new Document recomputes the tree.
   */
  public Document getDocument(Document doc, String [] add) throws Exception {
    List<Tag> newTag = new ArrayList<Tag>();
    for(String  ele : add) {
      if(ele == null) continue;      
      newTag.addAll(getTag(doc.getTag(), doc.getNode(), ele));
    }
    return new Document(newTag);
  }
  
  public List<Tag> removeNode(List<Tag> tag, Node node) {
    // The span is marked with null first and compacted afterward, so positions stay fixed while
    // marking; the list is changed in place and returned.
    for(int i = node.getStart(); i <= Math.min(tag.size() - 1, node.getEnd()); i++) {
      tag.set(i,null);
    }
    for(int i = 0; i < tag.size(); i++) {
      if(tag.get(i) == null) {
        tag.remove(i);
        i--;
      }
    }
    return tag;
  }
  
  /**
   * A config containing '<' or anything but digits, dots and spaces is taken as a tag's text to
   * look up, and if that lookup throws, the list is returned unchanged. Any other config is a child
   * index path.
   */
  public List<Tag> removeNode(List<Tag> tag, Node node, String config) {
    if(config.indexOf("<") > -1 || !config.matches("[\\d.\\s]*")) {
      try {
        return removeNode(tag, getChildByValue(node, tag, config));
      } catch(Exception exp) {
        return tag;
      }
    }
    return removeNode(tag, getChild(node, config));
  }
  
  /**
   * A path like "1.0" picks child 1 of node, then child 0 of that; a blank path gives node itself,
   * and an out-of-range or non-numeric index gives null.
   */
  public Node getChild(Node node, String config) {
    if(config.trim().equals("")) return node;
    String [] split = config.split("\\.");
    int index = -1;
    for(String ele : split) {
      try {
        index = Integer.parseInt(ele);
        if(index >= node.getNumberOfChildren()) return null;
        if(index < 0) return null;
        node = node.getChild(index);
      } catch(Exception exp) {
        exp.printStackTrace();
        return null;
      }
    }
    return node;
  }
  
  public Node getChildByValue(Node node, List<Tag> tag, String value) throws Exception {
    // The first tag whose trimmed value matches ignoring case fixes a start position; if none
    // matches, start stays -1.
    if(value.trim().equals("")) return node;    
    value = value.trim();
    int start = -1;
    for(int i = 0; i < tag.size(); i++) {
      if(tag.get(i).getValue().trim().equalsIgnoreCase(value)) {
        start = i;
        break;
      }
    }
    return getChildByStart(node, start);
  }
  
  /**
   * Depth-first in child order, returning the first node whose start equals start, or null.
   */
  private Node getChildByStart(Node node, int start) {
    Node result = null;
    if(node.getStart() != start) {
      for(int i = 0; i < node.getNumberOfChildren(); i++) {
        result = getChildByStart(node.getChild(i), start);
        if(result != null) return result;
      }
      return null;
    }
    return node;
  }
  
}
