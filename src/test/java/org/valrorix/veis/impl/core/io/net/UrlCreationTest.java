/*
 * Checks both forms of UrlCreation.createURL. Given a page address and a link, it resolves
 * relative links against the page's folder and returns only the path. Given host, port and scheme,
 * it turns a path into a full address. Links that are already absolute come back unchanged from
 * both forms.
 */
package org.valrorix.veis.impl.core.io.net;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UrlCreationTest {

  @Test
  public void relativeLinksResolveAgainstThePageFolderAndAbsoluteOnesStay() {
    UrlCreation creation = new UrlCreation();
    assertEquals("/dir/x.html", creation.createURL("http://127.0.0.1/dir/page.html", "x.html"));
    assertEquals("/dir/x.html", creation.createURL("/dir/page.html", "x.html"));
    // An address ending in '/' is itself the folder, so sub/x.html lands under /dir/, and the port
    // 8080 does not appear in the returned path.
    assertEquals("/dir/sub/x.html", creation.createURL("http://127.0.0.1:8080/dir/", "sub/x.html"));
    assertEquals("/y.html", creation.createURL("http://127.0.0.1/dir/page.html", "/y.html"));
    assertEquals("http://127.0.0.2/y.html", creation.createURL("http://127.0.0.1/dir/", "http://127.0.0.2/y.html"));
    assertEquals("http://127.0.0.2/y.html", creation.createURL("127.0.0.1", 80, "http", "http://127.0.0.2/y.html"));
  }

  @Test
  public void anAddressWithAnEmptyPathGivesARootLink() {
    UrlCreation creation = new UrlCreation();
    // With no path after the host, the folder is the root, so b.html becomes /b.html.
    String link = creation.createURL("http://127.0.0.1:8080", "b.html");
    assertEquals("/b.html", link);
    assertEquals("http://127.0.0.1:8080/b.html", creation.createURL("127.0.0.1", 8080, "http", link));
    // A port of -1 leaves the port out of the built address.
    assertEquals("http://127.0.0.1/b.html", creation.createURL("127.0.0.1", -1, "http", link));
  }

}
