/*
 * Records, from one sample page, the tag texts to remove, then strips the matching subtrees from
 * other documents. The constructor parses the page as UTF-8, narrows it to the add paths, and
 * keeps the first tag value under each non-blank remove path.
 */
package org.valrorix.veis.impl.core.text.html;

import java.util.ArrayList;
import java.util.List;

import org.valrorix.veis.impl.core.io.net.HttpClientImpl;

public class DocumentRemover {
  
  private List<String> tagValue;
  
  public DocumentRemover(HttpClientImpl httpClient, String link, String [] add, String [] remove ) throws Exception {
    Document doc = new Document(httpClient.loadContent(link),"utf-8");
    NodeProcessor pro = new NodeProcessor();
    doc = pro.getDocument(doc, add);
    tagValue = new ArrayList<String>();
    for(int i = 0; i < remove.length; i++) {
      if(!remove[i].trim().equals("")) {
        tagValue.add(pro.getTag(doc.getTag(), doc.getNode(), remove[i]).get(0).getValue());
      }
    }
  }
  
  public Document remove(Document doc) throws Exception {
    NodeProcessor pro = new NodeProcessor();
    for(String ele : tagValue) {
      // Each removal rebuilds the Document so node positions match the shortened list before the
      // next lookup.
      doc = new Document(pro.removeNode(doc.getTag(), doc.getNode(), ele));
    }
    return doc;
  }
  
}
