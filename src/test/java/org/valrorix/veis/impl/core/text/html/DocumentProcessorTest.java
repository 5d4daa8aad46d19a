/*
 * Checks DocumentProcessor on tag lists built by Document. It covers finding the title, links and
 * description, rewriting attributes on a single Tag, and removing script blocks.
 */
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
    // Only the page link and the iframe source count. The mailto, stylesheet and fragment-only
    // hrefs are left out.
    assertEquals(Arrays.asList("news/1.html", "frame.html"), pro.getLink(tag));
    // Text pieces are joined with no separator, so the link text and the paragraph run together.
    // The title and script text are absent.
    assertEquals("MộtBody text.", pro.getDescription(tag, title));
  }

  @Test
  public void unquotedValuesEndAtTheBracketAndTagsAreRewrittenWhole() throws Exception {
    List<Tag> tag = new Document("<p><a href=a.html>A</a><a class=x href=b.html>B</a><img src='c.gif'></p>").getTag();
    // The unquoted values a.html and b.html end at '>', even after another attribute.
    assertEquals(Arrays.asList("a.html", "b.html"), new DocumentProcessor().getLink(tag));
    tag.get(1).replaceAttribute("href", "x.html");
    // Tag 1 is rewritten whole: the unquoted value comes back in double quotes.
    assertEquals("<a href=\"x.html\">", tag.get(1).getValue());
    tag.get(7).replaceAttribute("src", "y.gif");
    // The single-quoted value keeps its single quotes.
    assertEquals("<img src='y.gif'>", tag.get(7).getValue());
    tag.get(4).replaceAttribute("id=1");
    // The one-argument form swaps all of tag 4's attributes (class and href) for the given text.
    assertEquals("<a id=1>", tag.get(4).getValue());
  }

  @Test(timeout = 10000)
  public void removeScriptSkipsAClosingMarkerBeforeTheFirstScript() throws Exception {
    // A closing marker before the first opening script tag stays as text. The timeout fails the
    // check if the search never ends.
    assertEquals("a</script>b c", new DocumentProcessor().removeScript("a</script>b<script>x</script> c"));
  }

}
