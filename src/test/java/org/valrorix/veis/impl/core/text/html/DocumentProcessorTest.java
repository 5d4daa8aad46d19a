package org.valrorix.veis.impl.core.text.html;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class DocumentProcessorTest {

  @Test
  public void findsTitleLinksAndDescription() throws Exception {
    List<Tag> tag = new Document("<!DOCTYPE html><HTML><head><script>var x;</script>"
        + "<title>Giá vàng tăng</title></head><body><br/><a href=\"news/1.html\">Một</a>"
        + "<a href=\"mailto:x@y\"></a><a href='style.css'></a><a href=\"#top\"></a>"
        + "<iframe src=\"frame.html\"></iframe><p\nclass=x>Body text.</p></body></html>").getTag();
    DocumentProcessor pro = new DocumentProcessor();
    String title = pro.getTitle(tag);
    assertEquals("Giá vàng tăng", title);
    assertEquals(Arrays.asList("news/1.html", "frame.html"), pro.getLink(tag));
    assertEquals("MộtBody text.", pro.getDescription(tag, title));
  }

}
