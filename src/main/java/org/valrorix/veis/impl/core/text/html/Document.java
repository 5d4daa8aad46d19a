/*
 * Holds one page as a flat tag list from DocumentParser together with the node tree NodeParser
 * builds over it; node start and end values are positions in that same list.
 */
package org.valrorix.veis.impl.core.text.html;

import java.io.File;
import java.util.List;

import org.valrorix.veis.impl.core.io.base.DataBuffer;

public class Document {

  private Node node;
  
  private List<Tag> tag;
   
  public Document(List<Tag> tag) throws Exception {
    this.node = new NodeParser(tag).getNode();
    this.tag = tag;
  }
  
  public Document(String html) throws Exception {
    DocumentParser parser = new DocumentParser();
    this.tag = parser.getTag(html);
    node = new NodeParser(this.tag).getNode();
  }
  
  public Document(byte [] data, String charset) throws Exception {
    DocumentParser parser = new DocumentParser();    
    this.tag = parser.getTag(data, charset);
    node = new NodeParser(this.tag).getNode();
  }
  
  public Document(File file, String charset) throws Exception {
    // The file's bytes go to the byte constructor, so a null or blank charset is detected there as
    // well.
    this(new DataBuffer().loadByte(file), charset);
  }
  
  public Node getNode() { return node; }
  
  public List<Tag> getTag() { return tag; }
  
}
