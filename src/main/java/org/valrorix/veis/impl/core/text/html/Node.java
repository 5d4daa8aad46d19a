package org.valrorix.veis.impl.core.text.html;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the tree NodeParser builds over a tag list. start and end are inclusive indexes into
 * that list; an end below 0 marks a node still open.
 */
public class Node {

  private Node parent;

  private int name;

  private int start = 0;

  private int end = -1;

  private List<Node> children = new ArrayList<Node>();

  /**
   * The new node is added to the parent's children, in creation order.
   */
  public Node(Node parent, int name) {
    this.parent = parent;
    this.name = name;
    if(parent != null) parent.children.add(this);
  }

  public Node getParent() { return parent; }

  public int getName() { return name; }

  public int getStart() { return start; }

  public void setStart(int start) { this.start = start; }

  public int getEnd() { return end; }

  public void setEnd(int end) { this.end = end; }

  public int getNumberOfChildren() { return children.size(); }

  public Node getChild(int index) { return children.get(index); }

  /**
   * The number of tags the node spans.
   */
  public int getSize() { return Math.max(0, end - start + 1); }

}
