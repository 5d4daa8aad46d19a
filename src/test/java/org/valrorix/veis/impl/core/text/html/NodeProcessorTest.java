/*
 * Checks the node tree that Document builds over its tag list, where each node's start and end are
 * indices into that list. Also checks NodeProcessor.getDocument, which keeps the blocks at
 * child-index paths, and removeNode, which drops a block matched by path or by its first tag's
 * text.
 */
package org.valrorix.veis.impl.core.text.html;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NodeProcessorTest {

  private static final String PAGE = "<html><head><title>Tin</title></head><body>"
      + "<div id=a><p>One</p></div><div id=b><p>Two</p></div></body></html>";

  @Test
  public void documentBuildsNodeTree() throws Exception {
    Document doc = new Document(PAGE);
    // Root child 0 is html, and its child 1 is body, coming after head.
    Node body = doc.getNode().getChild(0).getChild(1);
    assertEquals(2, body.getNumberOfChildren());
    Node second = body.getChild(1);
    assertEquals("<div id=b>", doc.getTag().get(second.getStart()).getValue());
    // Worked from the tag list: html 0, head 1 … the first div spans 7 to 11, and the second div
    // opens at 12 and closes at 16.
    assertEquals(16, second.getEnd());
    assertEquals("Two", doc.getTag().get(second.getChild(0).getChild(0).getStart()).getValue());
  }

  @Test
  public void getDocumentKeepsAndRemoveNodeDropsBlocks() throws Exception {
    NodeProcessor pro = new NodeProcessor();
    // The null entry adds no block. The two paths pick the two divs, and getText prints one tag or
    // text per line.
    Document doc = pro.getDocument(new Document(PAGE), new String[] {"0.1.0", null, "0.1.1"});
    assertEquals("<div id=a>\n<p>\nOne\n</p>\n</div>\n<div id=b>\n<p>\nTwo\n</p>\n</div>\n",
        pro.getText(doc.getTag()).toString());
    // The first block starts at index 0.
    doc = new Document(pro.removeNode(doc.getTag(), doc.getNode(), "0"));
    assertEquals("<div id=b>\n<p>\nTwo\n</p>\n</div>\n", pro.getText(doc.getTag()).toString());
    // DocumentRemover keeps a block's first tag text, which for a text block has no '<'.
    doc = new Document("<div><p>One</p></div>Footer<div><p>Two</p></div>");
    // The text Footer is matched as a block's first tag text and dropped, while both divs remain.
    doc = new Document(pro.removeNode(doc.getTag(), doc.getNode(), "Footer"));
    assertEquals("<div>\n<p>\nOne\n</p>\n</div>\n<div>\n<p>\nTwo\n</p>\n</div>\n", pro.getText(doc.getTag()).toString());
  }

}
