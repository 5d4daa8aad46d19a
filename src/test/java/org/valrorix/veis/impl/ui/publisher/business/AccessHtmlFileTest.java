/*
 * Tests the publisher's file access on a folder tree of web, then date, domain and agent folders,
 * each page saved as name.htm beside an image folder of the same name. savePage builds that tree.
 * The tests check how loadFolder gathers pages from each level, how a collection is copied with
 * its images and listed, and how loadImageAgain downloads images and rewrites their src
 * attributes.
 */
package org.valrorix.veis.impl.ui.publisher.business;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.valrorix.veis.api.io.ProgressDialog;
import org.valrorix.veis.impl.core.io.base.DataBuffer;
import org.valrorix.veis.impl.core.io.base.UtilFile;
import org.valrorix.veis.impl.core.text.html.Document;
import org.valrorix.veis.impl.core.text.html.Tag;

import com.sun.net.httpserver.HttpServer;

public class AccessHtmlFileTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** A page as the crawler saves it, with an image folder of the same name. */
  public static File savePage(File agent, String name, String title) throws Exception {
    agent.mkdirs();
    File page = new File(agent, name + ".htm");
    // The first line is an HTML comment holding a URL made from the name, the meta tag declares
    // utf-8, and the img src is the backslash path name\0.jpg, relative to the agent folder.
    Files.write(page.toPath(), ("<!--http://127.0.0.1/" + name + "-->\n"
        + "<meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\">\n"
        + "<div><b>" + title + "</b><p>Some words about " + title + "</p><img src=\"" + name
        + "\\0.jpg\"></div>").getBytes("utf-8"));
    File images = new File(agent, name);
    images.mkdirs();
    // Three known bytes let the copy test compare the image exactly.
    Files.write(new File(images, "0.jpg").toPath(), new byte[] {1, 2, 3});
    return page;
  }

  @Test
  public void loadFolderReadsThePagesBelowEachLevelNewestFirst() throws Exception {
    File web = new File(tmp.getRoot(), "data/web");
    File date = new File(web, "2031_7_13"), domain = new File(date, "pbzdomain");
    File agent = new File(domain, "pbzagent");
    File older = savePage(agent, "10_1_1_1", "Older");
    File newer = savePage(agent, "10_2_2_2", "Newer");
    // Fixed modification times make the order certain, because the agent-level list is expected
    // newest first.
    older.setLastModified(1000000L);
    newer.setLastModified(2000000L);
    // an image folder is never read, whatever it holds
    Files.write(new File(agent, "10_1_1_1/stray.htm").toPath(), new byte[0]);
    // These three pages sit under a second agent, a second domain and a second date, so each level
    // up adds one page. That gives 2 at the agent, 3 at the domain, 4 at the date and 5 at web;
    // stray.htm is not counted.
    savePage(new File(domain, "pbzagent2"), "11_1_1_1", "Other agent");
    savePage(new File(date, "pbzdomain2/pbzagent"), "12_1_1_1", "Other domain");
    savePage(new File(web, "2031_7_12/pbzdomain/pbzagent"), "9_1_1_1", "Other date");

    AccessHtmlFile access = new AccessHtmlFile();
    // The second argument is the depth of the given folder: 0 for web, 1 for a date, 2 for a
    // domain and 3 for an agent.
    assertEquals(5, access.loadFolder(web, 0).size());
    assertEquals(4, access.loadFolder(date, 1).size());
    assertEquals(3, access.loadFolder(domain, 2).size());
    assertEquals(Arrays.asList(newer, older), access.loadFolder(agent, 3));
    // A date folder that does not exist and the empty path are both expected to give an empty
    // list, not an error.
    assertTrue(access.loadFolder(new File(web, "2031_1_1"), 1).isEmpty());
    assertTrue(access.loadFolder(new File(""), 1).isEmpty());
  }

  @Test
  public void aCollectionIsCopiedWithItsImagesAndListed() throws Exception {
    // getFolder turns the dotted name into nested folders, as the copied path web/2031_7_13/...
    // below shows.
    File agent = new File(new UtilFile().getFolder("data.web.2031_7_13.pbzcopydomain.pbzcopyagent"));
    File page = savePage(agent, "10_3_5_12", "Copied page");
    final int[] counted = new int[2];
    // A minimal progress dialog that keeps the maximum in slot 0 and the running count in slot 1,
    // so the test can read how many pages were counted.
    ProgressDialog progress = new ProgressDialog() {
      public void setName(String name) {}
      public void setMax(int max) { counted[0] = max; }
      public void setValue(int value) { counted[1] = value; }
      public int getValue() { return counted[1]; }
      public void count() { counted[1]++; }
      public void dispose() {}
    };
    File output = new File(tmp.getRoot(), "collection");
    CollectionPageCreation collection = new CollectionPageCreation();

    // Copying one page should count once, and loadData then reads the output folder back and
    // reports one entry.
    collection.copyFile(collection.loadFolder(agent, 3), output, new DataBuffer(), progress);
    assertEquals(1, counted[1]);
    assertEquals(1, collection.loadData(progress, output.getAbsolutePath()));

    String copy = "web/2031_7_13/pbzcopydomain/pbzcopyagent/10_3_5_12";
    // The copy keeps the path below web and the exact page bytes, and the image folder goes with
    // it.
    assertArrayEquals(Files.readAllBytes(page.toPath()), Files.readAllBytes(new File(output, copy + ".htm").toPath()));
    assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(output, copy + "/0.jpg").toPath()));
    // 1.htm is the listing page. It should link to the copy by its relative path and show the
    // title, the agent name and the time taken from the file name: 10_3_5_12 gives 10:3:5.
    String html = new String(Files.readAllBytes(new File(output, "1.htm").toPath()), "utf-8");
    assertTrue(html.contains("href=\"" + copy + ".htm\"") && html.contains("Copied page"));
    assertTrue(html.contains("pbzcopyagent, Th\u1EDDi \u0111i\u1EC3m t\u1EA3i : 10:3:5"));
  }

  @Test
  public void loadImageAgainFetchesTheImagesAndPointsSrcAtThem() throws Exception {
    final byte[] image = {7, 8, 9};
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", ex -> {
      // Only /a.gif answers 200; any other path gets 404, still with a body.
      ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/a.gif") ? 200 : 404, image.length);
      ex.getResponseBody().write(image);
      ex.close();
    });
    server.start();
    try {
      String base = "http://127.0.0.1:" + server.getAddress().getPort();
      List<Tag> tags = new Document("<p>x<img src=\"" + base + "/missing.gif\"><img src=\"" + base
          + "/a.gif\"></p>").getTag();
      File folder = new File(tmp.getRoot(), "10_3_5_12");

      // The only image that loads is expected to be saved as 0.jpg inside the given folder.
      new AccessHtmlFile().loadImageAgain(tags, folder.getAbsolutePath());

      assertArrayEquals(image, Files.readAllBytes(new File(folder, "0.jpg").toPath()));
      String srcs = "";
      for(Tag tag : tags) if(tag.getValue().toLowerCase().contains("img")) srcs += tag.getAttribute("src") + ";";
      // The failed image keeps its remote src, while the fetched one points at the folder's last
      // name joined to 0.jpg with a backslash.
      assertEquals(base + "/missing.gif;10_3_5_12\\0.jpg;", srcs);
    } finally {
      server.stop(0);
    }
  }

}
