/*
 * Tests the tab menu's actions on pages saved into one agent's folder: showing which actions are
 * enabled, saving, deleting, viewing the source, loading again, editing, the website menu, closing
 * tabs and the refresh thread. A local HttpServer answers every request, giving the bytes in IMAGE
 * for .gif paths and an iso-8859-1 HTML page for all other paths. One publisher window is shared
 * by every test, and @Before gives each test a new tab. The save helper writes a page and points
 * its links at the server, show loads a page and waits for it, and listed waits for a tab's folder
 * listing. Teardown closes the window, stops the server and restores the browser's stored path.
 */
package org.valrorix.veis.impl.ui.publisher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.valrorix.veis.impl.ui.publisher.PublisherTabsTest.confirm;
import static org.valrorix.veis.impl.ui.publisher.PublisherTabsTest.spin;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashSet;
import java.util.Set;
import java.util.prefs.Preferences;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.valrorix.veis.impl.core.agent.AgentImpl;
import org.valrorix.veis.impl.core.io.base.UtilFile;
import org.valrorix.veis.impl.core.io.local.ConfigCollection;
import org.valrorix.veis.impl.core.io.local.SystemProperties;
import org.valrorix.veis.impl.core.io.net.server.EditorServer;
import org.valrorix.veis.impl.ui.publisher.business.AccessHtmlFileTest;

import com.sun.net.httpserver.HttpServer;

/** The tab menu's actions on a saved page, picked as a user picks them in the publisher. */
public class PageActionsTest {

  /**
   * SWT calls and spin must run on this display's thread, which is the test thread.
   */
  static final Display display = Display.getDefault();
  /**
   * The server returns these bytes for any .gif request, and loadAgain compares the refetched
   * 0.jpg against them.
   */
  static final byte[] IMAGE = {4, 5, 6};
  static PublisherImpl publisher;
  static HttpServer server;
  /**
   * The handler reads base at request time, so the served page's img src points back at this
   * server. oldPath holds the browser preference that close puts back.
   */
  static String base, oldPath;
  static File agent;

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @BeforeClass
  public static void open() throws Exception {
    // Port 0 lets the OS choose a free port. The real port is read back once the server has
    // started.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", ex -> {
      // The page is encoded in iso-8859-1, so "é" is a single byte. This matches the charset the
      // agent in loadAgain is given.
      byte[] body = ex.getRequestURI().getPath().endsWith(".gif") ? IMAGE
          : ("<html><head><title>t</title></head><body><div>KEPT caf\u00e9<img src=\"" + base
          + "/a.gif\"></div><div>DROPPED</div></body></html>").getBytes("iso-8859-1");
      ex.sendResponseHeaders(200, body.length);
      ex.getResponseBody().write(body);
      ex.close();
    });
    server.start();
    // base has no trailing slash, so every path appended to it starts with "/".
    base = "http://127.0.0.1:" + server.getAddress().getPort();
    agent = new File(new UtilFile().getFolder("data.web.2032_3_3.pbzpagedom.pbzpageagent"));
    oldPath = Preferences.userNodeForPackage(BrowserImpl.class).get("path", "");
    // An empty home keeps new tabs off a home page. An empty START_SPIDER matches the value
    // PublisherTabsTest restores after it sets "true" to get a spider process.
    new SystemProperties().set("home", "");
    new SystemProperties().set("START_SPIDER", "");
    publisher = new PublisherImpl();
    // The condition is always false, so this only pumps events for 2 s while the window finishes
    // opening.
    spin(2000, () -> false);
  }

  /** Each test in a tab of its own. */
  @Before
  public void newTab() {
    // The tests act on getSelected, so they rely on the new tab being the selected one.
    publisher.content.createItem();
  }

  @AfterClass
  public static void close() throws Exception {
    publisher.shell.dispose();
    server.stop(0);
    Preferences.userNodeForPackage(BrowserImpl.class).put("path", oldPath);
  }

  /** A page the crawler saved from the test server. */
  static File save(String name) throws Exception {
    File page = AccessHtmlFileTest.savePage(agent, name, "pbzpage " + name);
    String text = new String(Files.readAllBytes(page.toPath()), "utf-8");
    Files.write(page.toPath(), text.replace("http://127.0.0.1/", base + "/").getBytes("utf-8"));
    return page;
  }

  /** Opens the page in the tab, as a click on it in a listing does. */
  static File show(File page) throws Exception {
    // Setting the URL alone is not enough: the page counts as shown only once location.href inside
    // the document ends with the file name.
    publisher.content.getSelected().browser.setUrl(page.toURI().toString());
    // Loaded once the document itself stands at the page, not only the address.
    assertTrue(spin(15000, () -> String.valueOf(publisher.content.getSelected().browser.evaluate(
        "return location.href")).endsWith(page.getName())));
    return page;
  }

  /** The first page of the tab's listing, once it is written and shown. */
  static String listed() throws Exception {
    BrowserImpl tab = publisher.content.getSelected();
    // The listing is ready once the tab is at 1.htm and the page combo's first entry has its " / "
    // form.
    assertTrue(spin(15000, () -> url().endsWith("/1.htm") && tab.cboPage.getItemCount() > 0
        && tab.cboPage.getItem(0).contains(" / ")));
    // The one-element array lets the lambda hand the file text back out.
    String[] text = new String[1];
    assertTrue(spin(5000, () -> {
      try {
        // The read can fail while the file is still being written, and these failures are ignored
        // and retried until 5 s pass.
        text[0] = new String(Files.readAllBytes(new File(new URI(url())).toPath()), "utf-8");
      } catch (Exception e) { }
      return text[0] != null;
    }));
    return text[0];
  }

  static String url() { return publisher.content.getSelected().browser.getUrl(); }

  static void click(String key) {
    // The item is found by its resource label, so the test follows the menu text rather than the
    // item's position.
    PublisherTabsTest.clickItem(publisher.content.tab.getMenu(), PublisherTabsTest.label(Content.class, key));
  }

  @Test
  public void contentActionsAreOfferedOnlyOnSavedPages() throws Exception {
    Content content = publisher.content;
    show(save("6_6_6_6"));
    // Sending a Show event makes the menu update its enabled states without being opened on
    // screen.
    content.tab.getMenu().notifyListeners(SWT.Show, new Event());
    // A page saved under the agent folder can be loaded again but not downloaded.
    assertTrue(content.iLoadAgain.getEnabled() && !content.iDownload.getEnabled());
    show(tmp.newFile("pbzpage.htm"));
    content.tab.getMenu().notifyListeners(SWT.Show, new Event());
    // A file outside the data folders gets neither action.
    assertFalse(content.iLoadAgain.getEnabled() || content.iDownload.getEnabled());
    content.getSelected().browser.setUrl(base + "/6");
    // Any http address is enough here. Once loaded, only download is offered.
    assertTrue(spin(15000, () -> url().startsWith("http")));
    content.tab.getMenu().notifyListeners(SWT.Show, new Event());
    assertTrue(!content.iLoadAgain.getEnabled() && content.iDownload.getEnabled());
  }

  @Test
  public void savesThePageWithItsImagesAndTheImagesAlone() throws Exception {
    File page = show(save("1_1_1_1"));
    File saved = new File(tmp.getRoot(), "saved.htm"), images = new File(tmp.getRoot(), "images");
    // The dialog answer is scheduled before the click, because the click blocks while the native
    // dialog is open. Setting done[0] after the click stops any more typing.
    boolean[] done = PublisherTabsTest.answerFileDialog(saved.getAbsolutePath());
    click("tabSaveContent");
    done[0] = true;
    done = PublisherTabsTest.answerFileDialog(images.getAbsolutePath());
    click("tabSaveImage");
    done[0] = true;
    // The image folder goes beside the saved file under its own name, where the page's src leads.
    File copy = new File(tmp.getRoot(), "1_1_1_1/0.jpg");
    assertTrue(spin(5000, () -> copy.exists() && new File(images, "0.jpg").exists()));
    assertArrayEquals(Files.readAllBytes(page.toPath()), Files.readAllBytes(saved.toPath()));
    // The expected bytes differ from IMAGE, so the copy came from the saved image file and not
    // from the server.
    assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(copy.toPath()));
  }

  @Test
  public void deleteAsksFirstThenRemovesThePageAndItsImages() throws Exception {
    File page = save("2_2_2_2");
    // The agent folder is listed in the tab, so the page appears in the listing before it is
    // deleted.
    publisher.content.setPath(agent.getAbsolutePath(), 3);
    assertTrue(listed().contains("pbzpage 2_2_2_2"));
    show(page);
    // confirm answers 1 s later, after the click below has opened the message box.
    confirm(SWT.NO);
    click("tabDeleteContent");
    // Answering No leaves the page and its image folder in place.
    assertTrue(page.exists() && new File(agent, "2_2_2_2/0.jpg").exists());
    confirm(SWT.YES);
    click("tabDeleteContent");
    // Answering Yes removes both the page file and its whole image folder.
    assertFalse(page.exists() || new File(agent, "2_2_2_2").exists());
    // The tab lists its folder again, without the page.
    assertFalse(listed().contains("pbzpage 2_2_2_2"));
  }

  @Test
  public void viewSourceOpensTheAddressThePageCameFrom() throws Exception {
    show(save("3_3_3_3"));
    click("tabViewSource");
    // The source address is the one save rewrote into the page, base + "/3_3_3_3".
    assertTrue(spin(15000, () -> url().equals(base + "/3_3_3_3")));
  }

  @Test
  public void loadAgainRefetchesThePageThroughItsAgent() throws Exception {
    // The agent's domain and name match the folder the page is saved in, so load again finds this
    // agent.
    AgentImpl a = new AgentImpl();
    a.setDomain("pbzpagedom");
    a.setName("pbzpageagent");
    a.setHome(base + "/");
    a.setPattern("/");
    // This charset decodes the server's iso-8859-1 bytes, so "é" comes through intact in the utf-8
    // file.
    a.setCharset("iso-8859-1");
    a.setDepth(1);
    // html 0, its body 1, the first div 0
    a.setAdd(new String[] {"0.1.0"});
    a.setRemove(new String[0]);
    // The agent exists only for the click; the finally removes it even if the click throws.
    new ConfigCollection().setAgent(a);
    File page = show(save("4_4_4_4"));
    try {
      // The file is read straight after the click without waiting, so the refetch must finish
      // before the click returns.
      click("tabLoadAgain");
    } finally {
      new ConfigCollection().delAgent("pbzpagedom");
    }
    String text = new String(Files.readAllBytes(page.toPath()), "utf-8");
    // The rewritten page starts with its source address in a comment and a utf-8 meta tag. It
    // keeps only the chosen div, with the img src pointing at the local image as "4_4_4_4\0.jpg".
    assertTrue(text, text.startsWith("<!--" + base + "/4_4_4_4-->\n<meta http-equiv=\"content-type\" "
        + "content=\"text/html; charset=utf-8\">\n<div>\nKEPT caf\u00e9\n<img src=\"4_4_4_4\\0.jpg\">\n</div>"));
    assertFalse(text, text.contains("DROPPED"));
    // The image was fetched from the server's a.gif and stored as 0.jpg.
    assertArrayEquals(IMAGE, Files.readAllBytes(new File(agent, "4_4_4_4/0.jpg").toPath()));

    // Without its agent in the configuration the page is left as it is.
    click("tabLoadAgain");
    new ConfigCollection().delAgent("pbzpagedom");
    assertEquals(text, new String(Files.readAllBytes(page.toPath()), "utf-8"));
  }

  @Test
  public void theEditorSavesTheChangedText() throws Exception {
    // The editor page needs fckeditor.js in data.temp.script, so it is copied there from the test
    // resources, replacing any older copy.
    File root = new File(new UtilFile().getFolder("data.temp.script"));
    try (InputStream in = getClass().getResourceAsStream("/data/temp/script/fckeditor.js")) {
      Files.copy(in, new File(root, "fckeditor.js").toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
    File page = show(save("5_5_5_5"));
    String text = new String(Files.readAllBytes(page.toPath()), "utf-8");
    // The replacement holds a quote, a backslash, "</script>" and a tab. The assertion below
    // checks that these reach the text area unchanged.
    Files.write(page.toPath(), text.replace("Some words", "It's \\ a </script>\tline").getBytes("utf-8"));
    click("tabEditContent");
    BrowserImpl tab = publisher.content.getSelected();
    // The browser returns JavaScript numbers as Double. The wait lasts until exactly one
    // "veiseditor" field exists.
    assertTrue(spin(15000, () -> Double.valueOf(1).equals(tab.browser.evaluate(
        "return document.getElementsByName('veiseditor').length"))));
    // Each tab gets its own editor page, named after the tab's id.
    assertTrue(url().endsWith("data/temp/script/editor" + tab.id + ".html"));
    // The page's text stands in the text area as it is.
    assertEquals(text.replace("Some words", "It's \\ a </script>\tline"),
        tab.browser.evaluate("return document.getElementsByName('veiseditor')[0].value"));
    // Submitting only works once the editor server is running, so the test waits for
    // EditorServer.exit to be false.
    assertTrue(spin(5000, () -> !EditorServer.exit));
    tab.browser.execute("document.getElementsByName('veiseditor')[0].value = '<p>Edited caf\u00e9</p>';"
        + "document.querySelector('input[type=submit]').click();");
    assertTrue(spin(15000, () -> {
      try {
        // Newlines are removed before comparing, because the saved file may break the text into
        // lines.
        return new String(Files.readAllBytes(page.toPath()), "utf-8").replace("\n", "").equals("<p>Edited caf\u00e9</p>");
      } catch (Exception e) {
        return false;
      }
    }));
    // The reply takes the tab back past the editor to the page.
    assertTrue(spin(15000, () -> url().endsWith(page.getName())));
  }

  /** Items land under their own site's cascade, whatever the order of the menu. */
  @Test
  public void websiteEntriesGoUnderTheirSite() throws Exception {
    Content content = publisher.content;
    // A fresh menu stands in for the website menu, holding one cascade for a site that no longer
    // exists.
    content.mViewWebsite = new org.eclipse.swt.widgets.Menu(content.getShell(), SWT.DROP_DOWN);
    // a site removed since the menu was last built
    MenuItem gone = new MenuItem(content.mViewWebsite, SWT.CASCADE);
    gone.setText("pbzgone");
    gone.setMenu(new org.eclipse.swt.widgets.Menu(content.getShell(), SWT.DROP_DOWN));
    File site = new File(new UtilFile().getFolder("data.site.pbzmenusite"));
    // "two" is deleted first, so the first load sees only "one" and the second load sees both
    // files.
    new File(site, "two").delete();
    new File(site, "one").createNewFile();
    content.loadWebsite();
    new File(site, "two").createNewFile();
    content.loadWebsite();
    // The stale site's submenu is emptied.
    assertEquals(0, gone.getMenu().getItemCount());
    MenuItem own = null;
    for (MenuItem i : content.mViewWebsite.getItems()) if (i.getText().equals("pbzmenusite")) own = i;
    // The site has exactly two entries, so the second load replaced the first load's entry rather
    // than adding to it.
    assertEquals(2, own.getMenu().getItemCount());
  }

  /** Each tab keeps its index as ID, and its listing, when a tab before it closes. */
  @Test
  public void closingATabRenumbersTheOnesAfterIt() throws Exception {
    Content content = publisher.content;
    save("7_7_7_7");
    content.createItem();
    // The folder is listed in a second new tab, which is the last tab.
    content.setPath(agent.getAbsolutePath(), 3);
    listed();
    int last = content.tab.getItemCount() - 1;
    CTabItem before = content.tab.getItem(last - 1);
    // closeItem updates the publisher's list of tabs, and dispose then removes the widget itself.
    content.closeItem(before);
    before.dispose();
    // After the close, the ids run 0, 1, 2 … in list order with no gap.
    for (int i = 0; i < content.listContent.size(); i++) assertEquals(String.valueOf(i), content.listContent.get(i).id);
    // The listing follows the new id. With three tabs, last is 2, and closing tab 1 moves the
    // listing into data.temp.web1/1.htm.
    assertTrue(new String(Files.readAllBytes(new File(new UtilFile().getFile("data.temp.web" + (last - 1), "1.htm")).toPath()),
        "utf-8").contains("pbzpage 7_7_7_7"));
  }

  @Test
  public void theRefreshThreadEndsWithTheWindow() throws Exception {
    // The threads alive before the second window opens are removed from the set, leaving only the
    // threads that window started.
    Set<Thread> old = Thread.getAllStackTraces().keySet();
    PublisherImpl other = new PublisherImpl();
    Set<Thread> started = new HashSet<>(Thread.getAllStackTraces().keySet());
    started.removeAll(old);
    other.shell.dispose();
    // The test passes once every started thread whose class name begins with PublisherRun has
    // ended.
    assertTrue(spin(5000, () -> started.stream().noneMatch(t -> t.isAlive() && t.getClass().getName().startsWith(PublisherRun.class.getName()))));
  }

}
