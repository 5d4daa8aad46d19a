/*
 * Runs the publisher's page layouts on pages written by AccessHtmlFileTest.savePage and checks the
 * HTML they write under data/temp. Each layout is loaded by reflection from its name, started, and
 * then polled through getState until it reaches the state the test waits for: 2 after start and 4
 * after startRSS. The tests cover paging a date into pages of ten, the text every layout must
 * contain, and the RSS page with a feed server that is running and then stopped.
 */
package org.valrorix.veis.impl.ui.publisher.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Test;
import org.valrorix.veis.impl.core.io.base.UtilFile;
import org.valrorix.veis.impl.core.io.local.RSSProperties;
import org.valrorix.veis.impl.ui.publisher.business.AbstractPageCreation;
import org.valrorix.veis.impl.ui.publisher.business.AccessHtmlFileTest;

import com.sun.net.httpserver.HttpServer;

public class LayoutPagesTest {

  /**
   * layout() completes each prefix to <name>Layout in this package.
   */
  private static final String[] LAYOUTS = {"Default", "Border", "Border2", "Column", "Column2",
      "Column3", "Column4", "Header", "Header2", "Line", "NoImage", "Image", "Title"};

  private final UtilFile util = new UtilFile();

  /** A layout as the browser tab makes it. */
  private AbstractPageCreation layout(String name, String id) throws Exception {
    // newInstance needs an accessible no-argument constructor on every layout class.
    AbstractPageCreation creation = (AbstractPageCreation) Class.forName(
        "org.valrorix.veis.impl.ui.publisher.layout." + name + "Layout").newInstance();
    creation.setID(id);
    return creation;
  }

  private void waitState(AbstractPageCreation creation, int state) throws Exception {
    // Polls every 50 ms for up to 200 tries, about 10 seconds, then asserts, so a run that never
    // reaches the state fails showing both values.
    for(int i = 0; i < 200 && creation.getState() != state; i++) Thread.sleep(50);
    assertEquals(state, creation.getState());
  }

  private String page(String id, int n) throws Exception {
    // Pages are numbered from 1 in a folder named web followed directly by the id; for example, id
    // pbzpaging and n 2 read 2.htm under data/temp/webpbzpaging.
    return new String(Files.readAllBytes(new File(util.getFile("data.temp.web" + id, n + ".htm")).toPath()), "utf-8");
  }

  private int count(String text, String part) {
    // The -1 limit keeps trailing empty pieces, so the split gives one more piece than there are
    // matches: "a,b," split on "," gives three pieces for two matches. The part is a regular
    // expression.
    return text.split(part, -1).length - 1;
  }

  @Test
  public void aDateIsWrittenTenPagesAPage() throws Exception {
    File date = new File(util.getFolder("data.web.2031_7_14"));
    for(int i = 0; i < 23; i++) {
      // The 23 pages alternate between two agents by i % 2. At ten per page they need three pages
      // holding 10, 10 and 3.
      AccessHtmlFileTest.savePage(new File(date, "pbzpagedom/pbzpageagent" + i % 2), "10_" + i + "_0_0", "Paged " + i);
    }
    AbstractPageCreation creation = layout("Default", "pbzpaging");

    // Depth 1 marks the folder as a date level, the same levels loadFolder uses.
    creation.start(date.getAbsolutePath(), 1);
    waitState(creation, 2);

    assertEquals(3, creation.getTotal());
    assertEquals(10, count(page("pbzpaging", 1), "class=\"title\""));
    assertEquals(10, count(page("pbzpaging", 2), "class=\"title\""));
    assertEquals(3, count(page("pbzpaging", 3), "class=\"title\""));
  }

  @Test
  public void everyLayoutWritesTheTitlesWithTheirCaptions() throws Exception {
    File agent = new File(util.getFolder("data.web.2031_7_15.pbzlaydom.pbzlayagent"));
    AccessHtmlFileTest.savePage(agent, "10_20_30_400", "First saved page");
    AccessHtmlFileTest.savePage(agent, "11_21_31_401", "Second saved page");
    // This title carries both markup and an entity, to test escaping.
    AccessHtmlFileTest.savePage(agent, "12_22_32_402", "<mark>Marked</mark> Fish &amp; chips");
    for(String name : LAYOUTS) {
      AbstractPageCreation creation = layout(name, "pbzlay" + name);
      creation.start(agent.getAbsolutePath(), 3);
      waitState(creation, 2);
      String html = page("pbzlay" + name, 1);
      // The title is built from the folder names, with the date 2031_7_15 written as 15-7-2031 and
      // then the domain and the agent.
      assertTrue(name, html.contains("<title>15-7-2031 / pbzlaydom / pbzlayagent</title>"));
      assertTrue(name, html.contains("First saved page") && html.contains("Second saved page"));
      // Times come from the file names, so 10_20_30_400 shows as 10:20:30.
      assertTrue(name, html.contains("10:20:30") && html.contains("11:21:31"));
      assertTrue(name, html.endsWith("</table></div></html>"));
      // Markup in a title or description is shown as text, and its entities stay as they are.
      assertTrue(name, !html.contains("mark>") && html.contains("&lt;mark&gt;")
          && html.contains("Fish &amp; chips") && !html.contains("&amp;amp;"));
    }
  }

  @Test
  public void theLayoutAlsoWritesTheRSSPage() throws Exception {
    final byte[] feed = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><rss version=\"2.0\"><channel>"
        + "<title>Feed</title><link>http://127.0.0.1/</link><description>d</description>"
        + "<item><title>First news</title><link>http://127.0.0.1/1</link><description>One</description></item>"
        + "<item><title>Second news</title><link>http://127.0.0.1/2</link><description>Two</description></item>"
        + "</channel></rss>").getBytes("utf-8");
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", ex -> {
      ex.sendResponseHeaders(200, feed.length);
      ex.getResponseBody().write(feed);
      ex.close();
    });
    server.start();
    try {
      // Stores the local feed URL under category pbzrsscat and name pbzrssname; startRSS then
      // reads the file at the matching data.rss path.
      new RSSProperties().set("pbzrsscat", "pbzrssname", "http://127.0.0.1:" + server.getAddress().getPort() + "/feed");
      AbstractPageCreation creation = layout("Title", "pbzrss");

      creation.startRSS(util.getFile("data.rss.pbzrsscat", "pbzrssname"), true, "RSS / pbzrsscat / pbzrssname");
      waitState(creation, 4);

      String html = new String(Files.readAllBytes(new File(creation.getPathDataRSS()).toPath()), "utf-8");
      assertTrue(html.contains("First news") && html.contains("Second news"));
      assertEquals("RSS / pbzrsscat / pbzrssname", creation.getTitleRSS());

      // A feed that cannot be fetched leaves the page fetched before.
      server.stop(0);
      // Resetting the state makes waitState wait for the second run to reach 4, instead of passing
      // at once on the old value.
      creation.setState(-1);
      creation.startRSS(util.getFile("data.rss.pbzrsscat", "pbzrssname"), true, "RSS / pbzrsscat / pbzrssname");
      waitState(creation, 4);
      // With the server stopped, the RSS page must be exactly the one written by the first run.
      assertEquals(html, new String(Files.readAllBytes(new File(creation.getPathDataRSS()).toPath()), "utf-8"));
    } finally {
      server.stop(0);
    }
  }

}
