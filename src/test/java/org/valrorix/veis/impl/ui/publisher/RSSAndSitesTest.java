/*
 * Tests the RSS and Site trees against a local HttpServer. The server returns whatever body the
 * served map holds for a path, or 404 when it holds none, and counts every request by path in
 * hits. clean removes every entry starting with "pbzrss" from the RSS, site and RSS cache folders,
 * plus one web folder, before the tests and again after them. Helpers select tree and tab menu
 * entries by label, fill the newest dialog and press Ok, answer delete confirmations by posted
 * keys, and wait until a tab shows a given address and title. One shared window runs every test,
 * so tests close tabs or reload trees to start from a known state.
 */
package org.valrorix.veis.impl.ui.publisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.valrorix.veis.impl.ui.publisher.PublisherTabsTest.clickItem;
import static org.valrorix.veis.impl.ui.publisher.PublisherTabsTest.label;
import static org.valrorix.veis.impl.ui.publisher.PublisherTabsTest.spin;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;
import org.valrorix.veis.impl.core.io.base.UtilFile;
import org.valrorix.veis.impl.core.io.local.RSSProperties;
import org.valrorix.veis.impl.core.io.local.SiteProperties;
import org.valrorix.veis.impl.core.io.local.SystemProperties;
import org.valrorix.veis.impl.ui.publisher.business.AccessHtmlFileTest;
import org.valrorix.veis.impl.ui.publisher.business.RSSCreation;

/** The RSS and Site trees: feeds from a local server, sites saved from the tabs. */
public class RSSAndSitesTest {

  static final Display display = Display.getDefault();
  /**
   * The server thread reads these maps while tests write them, so they are concurrent maps.
   */
  static final Map<String, String> served = new ConcurrentHashMap<>();
  static final Map<String, Integer> hits = new ConcurrentHashMap<>();
  static final UtilFile util = new UtilFile();
  static PublisherImpl publisher;
  static HttpServer server;
  static String base;

  @BeforeClass
  public static void open() throws Exception {
    clean();
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", ex -> {
      // Every request is counted, including those that get 404.
      hits.merge(ex.getRequestURI().getPath(), 1, Integer::sum);
      byte[] b = served.getOrDefault(ex.getRequestURI().getPath(), "").getBytes("utf-8");
      // A missing or empty body gives 404, and the length -1 means no body is sent.
      ex.sendResponseHeaders(b.length > 0 ? 200 : 404, b.length > 0 ? b.length : -1);
      ex.getResponseBody().write(b);
      ex.close();
    });
    server.start();
    // base ends with "/", so page names can be appended directly.
    base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    for (String p : new String[] {"pbzrssa", "pbzrssb"})
      served.put("/" + p + ".htm", "<html><head><title>" + p + "</title></head><body>" + p + "</body></html>");
    new SystemProperties().set("home", "");
    new SystemProperties().set("START_SPIDER", "");
    publisher = new PublisherImpl();
    spin(2000, () -> false);
  }

  @AfterClass
  public static void close() throws Exception {
    publisher.shell.dispose();
    server.stop(0);
    clean();
  }

  static void clean() throws Exception {
    for (String d : new String[] {"data.rss", "data.site", "data.temp.rss"})
      for (File f : new File(util.getFolder(d)).listFiles())
        if (f.getName().startsWith("pbzrss")) util.deleteFolder(f.getAbsolutePath());
    util.deleteFolder(util.getFolder("data.web.2032_1_1"));
  }

  static String feed(String... titles) {
    // Every item gets a title t and a link to base + t. For example, feed("x") gives one item that
    // links to base + "x".
    String s = "<rss version=\"2.0\"><channel><title>pbzrss</title><link>" + base + "</link><description/>";
    for (String t : titles) s += "<item><title>" + t + "</title><link>" + base + t + "</link></item>";
    return s + "</channel></rss>";
  }

  static void pick(Tree tree, Class<?> c, String key) { clickItem(tree.getMenu(), label(c, key)); }

  static void tab(String key) { clickItem(publisher.content.tab.getMenu(), label(Content.class, key)); }

  /** Fills the dialog that just opened (category, then its texts in order) and presses Ok. */
  static void fill(Class<?> c, String cat, String... texts) {
    // The newest child shell of the window is taken to be the dialog that just opened.
    Shell s = publisher.shell.getShells()[publisher.shell.getShells().length - 1];
    int t = 0;
    for (Control w : s.getChildren()) {
      if (w instanceof Combo) ((Combo) w).setText(cat);
      // The texts fill the Text widgets in child order. Text widgets left over when the texts run
      // out keep what they held.
      if (w instanceof Text && t < texts.length) ((Text) w).setText(texts[t++]);
    }
    for (Control w : s.getChildren())
      if (!s.isDisposed() && w instanceof Button && label(c, "butOk").equals(((Button) w).getText()))
        w.notifyListeners(SWT.Selection, new Event());
    assertTrue(s.isDisposed());
  }

  static TreeItem item(Tree tree, String cat, String name) {
    for (TreeItem c : tree.getItems()) {
      // A null name returns the category item itself. The method returns null when nothing
      // matches.
      if (c.getText().equals(cat) && name == null) return c;
      if (c.getText().equals(cat)) for (TreeItem i : c.getItems()) if (i.getText().equals(name)) return i;
    }
    return null;
  }

  /** A click on a tree item. */
  static void select(Tree tree, TreeItem i) {
    tree.setSelection(i);
    // setSelection sends no event, so the Selection event is sent by hand, as a user's click would
    // send it.
    tree.notifyListeners(SWT.Selection, new Event());
  }

  /** Deletes the tree's selection, answering its confirm box with the key as the user does. */
  static void delete(Tree tree, Class<?> c, int code) {
    Event move = new Event();
    move.type = SWT.MouseMove;
    Assume.assumeTrue(display.post(move));
    boolean[] done = new boolean[1];
    // A key is posted every second until done[0] is set or five tries have passed. Meanwhile pick
    // blocks inside the confirm box.
    display.timerExec(1000, new Runnable() {
      int tries = 0;
      public void run() {
        if (done[0] || ++tries > 5) return;
        PublisherTabsTest.key(code, (char) code);
        display.timerExec(1000, this);
      }
    });
    pick(tree, c, "itemDelete");
    done[0] = true;
  }

  static BrowserImpl selected() { return publisher.content.getSelected(); }

  static boolean shows(String url, String text) {
    return spin(15000, () -> selected().browser.getUrl().endsWith(url) && selected().browser.getText().contains(text));
  }

  static boolean at(BrowserImpl b, String page) {
    return spin(15000, () -> b.browser.getUrl().equals(base + page + ".htm") && b.tabItem.getText().equals(page));
  }

  static void go(String page) {
    publisher.content.setUrl(base + page + ".htm");
    assertTrue(at(selected(), page));
  }

  @Test
  public void aFeedIsAddedOpenedUpdatedAndDeleted() throws Exception {
    served.put("/pbzrss.xml", feed("pbzrssfirst"));
    Tree tree = publisher.rss.treeRSS;
    pick(tree, RSS.class, "itemNew");
    fill(RSSDialog.class, "pbzrssCaf\u00e9", "pbzrssnews", base + "pbzrss.xml");
    // The category "pbzrssCafé" is stored as the folder "pbzrssCaf_u00E9_", with the non-ASCII
    // letter written as an escape.
    File entry = new File(util.getFolder("data.rss.pbzrssCaf_u00E9_"), "pbzrssnews");
    TreeItem leaf = item(tree, "pbzrssCaf\u00e9", "pbzrssnews");
    select(tree, leaf);
    // The feed's cache page is named after the category folder, then ".", then the feed's name.
    String cache = "data/temp/rss/pbzrssCaf_u00E9_.pbzrssnews";
    assertTrue(shows(cache, "pbzrssfirst"));
    // The title stays once the feed's page (which has none of its own) has loaded.
    spin(1000, () -> false);
    // The tab keeps the title "RSS / category / name" because the feed page has no title of its
    // own.
    assertEquals("RSS / pbzrssCaf\u00e9 / pbzrssnews", selected().tabItem.getText());

    served.put("/pbzrss.xml", feed("pbzrssfirst", "pbzrsssecond"));
    pick(tree, RSS.class, "itemUpdate");
    // Update fetches the feed again, so the second item appears.
    assertTrue(shows(cache, "pbzrsssecond"));

    // Enter presses the box's focused No; Escape closes it, and only No keeps the entry.
    delete(tree, RSS.class, SWT.CR);
    assertTrue(entry.exists());
    delete(tree, RSS.class, SWT.ESC);
    assertFalse(entry.exists());
    assertNull(item(tree, "pbzrssCaf\u00e9", "pbzrssnews"));
    // With nothing selected, Update just rebuilds the tree.
    tree.deselectAll();
    pick(tree, RSS.class, "itemUpdate");
  }

  @Test
  public void aTabSavedAsASiteOpensFromTheTreeAndTheMenu() throws Exception {
    tab("tabNew");
    go("pbzrssa");
    // fill gets no texts, so the dialog's prefilled fields are kept, and the entry is named after
    // the page title, pbzrssa.
    tab("tabSave");
    fill(SiteDialog.class, "pbzrssSites");
    File entry = new File(util.getFolder("data.site.pbzrssSites"), "pbzrssa");
    // The tab menu's dialog leaves the tree as it was: the user updates it.
    Tree tree = publisher.site.treeRSS;
    pick(tree, Site.class, "itemUpdate");
    // Moving to another page first makes the tree's open visibly change the tab.
    go("pbzrssb");
    select(tree, item(tree, "pbzrssSites", "pbzrssa"));
    assertTrue(at(selected(), "pbzrssa"));

    go("pbzrssb");
    // Arming the item builds its website submenu, which is then searched for the category.
    publisher.content.iViewWebsite.notifyListeners(SWT.Arm, new Event());
    org.eclipse.swt.widgets.Menu sites = null;
    for (MenuItem i : publisher.content.iViewWebsite.getMenu().getItems())
      if (i.getText().equals("pbzrssSites")) sites = i.getMenu();
    clickItem(sites, "pbzrssa");
    assertTrue(at(selected(), "pbzrssa"));

    tree.setSelection(item(tree, "pbzrssSites", null));
    // Deleting the category with Escape removes the category's whole folder.
    delete(tree, Site.class, SWT.ESC);
    assertFalse(entry.getParentFile().exists());
    assertNull(item(tree, "pbzrssSites", null));
  }

  @Test
  public void aUrlWithoutANameIsSavedUntitled() throws Exception {
    Tree tree = publisher.site.treeRSS;
    pick(tree, Site.class, "itemNew");
    // The URL text holds three addresses separated by "[url]". The first takes the given name, and
    // the rest are named "Untitled 2" and "Untitled 3".
    fill(SiteDialog.class, "pbzrssMany", "pbzrssone", base + "a[url]" + base + "b[url]" + base + "c");
    for (int i = 2; i <= 3; i++) {
      String path = util.getFile("data.site.pbzrssMany", "Untitled " + i);
      // For i = 2 the expected address ends in 'b', and for i = 3 it ends in 'c'.
      assertEquals(base + (char) ('a' + i - 1), new SiteProperties().get(path).getProperty("URL"));
    }
    assertTrue(item(tree, "pbzrssMany", "pbzrssone") != null && item(tree, "pbzrssMany", "Untitled 3") != null);
  }

  @Test
  public void saveAllKeepsTheWebTabsAndSkipsLocalPages() throws Exception {
    File page = AccessHtmlFileTest.savePage(new File(util.getFolder("data.web.2032_1_1.pbzrssdom.pbzrssagent")),
        "10_1_1_1", "pbzrssweb");
    // Closing every tab first leaves only the four tabs opened below.
    tab("tabCloseAll");
    tab("tabNew");
    go("pbzrssa");
    tab("tabNew");
    publisher.content.setUrl(page.toURI().toString());
    assertTrue(spin(15000, () -> selected().browser.getText().contains("pbzrssweb")));
    tab("tabNew");
    publisher.content.setAbout();
    tab("tabNew");
    go("pbzrssb");

    tab("tabSaveAll");
    fill(SiteDialog.class, "pbzrssAll");
    File cat = new File(util.getFolder("data.site.pbzrssAll"));
    // Of the four tabs, only the two served over http are saved, each under its page title.
    assertEquals(2, cat.list().length);
    for (String n : new String[] {"pbzrssa", "pbzrssb"})
      assertEquals(base + n + ".htm", new SiteProperties().get(new File(cat, n).getPath()).getProperty("URL"));
  }

  @Test
  public void aCategoryOpensInTheOpenTabsOrInNewOnes() throws Exception {
    for (String n : new String[] {"pbzrssa", "pbzrssb"}) {
      // The sites and feeds are written straight to the properties files, so both trees are
      // reloaded below.
      new SiteProperties().set("pbzrssTwo", n, base + n + ".htm");
      new RSSProperties().set("pbzrssTwo", n, base + n + ".xml");
      served.put("/" + n + ".xml", feed(n + "item"));
    }
    tab("tabCloseAll");
    tab("tabNew");
    Tree sites = publisher.site.treeRSS, feeds = publisher.rss.treeRSS;
    pick(sites, Site.class, "itemUpdate");
    publisher.rss.load();

    // Two sites, one tab: the tab is reused and one is added; in new tabs both are added.
    sites.setSelection(item(sites, "pbzrssTwo", null));
    pick(sites, Site.class, "itemOpen");
    pick(sites, Site.class, "itemOpenNewTab");
    // The single open tab is reused for pbzrssa and one tab is added for pbzrssb, and the new-tab
    // open adds two more, making four. The pages therefore alternate between a and b.
    assertEquals(4, publisher.content.tab.getItemCount());
    for (int i = 0; i < 4; i++) assertTrue(at(publisher.content.listContent.get(i), i % 2 == 0 ? "pbzrssa" : "pbzrssb"));

    feeds.setSelection(item(feeds, "pbzrssTwo", null));
    pick(feeds, RSS.class, "itemOpen");
    // Opening the feeds reuses the open tabs, so the count stays at four.
    assertEquals(4, publisher.content.tab.getItemCount());
    // Long tab titles are cut and end in "...".
    assertTrue(publisher.content.tab.getItem(1).getText().endsWith("RSS / pbzrssTwo / pbzrssb..."));
    pick(feeds, RSS.class, "itemOpenNewTab");
    // Opening in new tabs adds one tab per feed, making six.
    assertEquals(6, publisher.content.tab.getItemCount());
    assertTrue(shows("pbzrssTwo.pbzrssb", "pbzrssbitem"));
  }

  @Test
  public void aFeedIsFetchedAgainOnlyAfterTenMinutesOrOnUpdate() throws Exception {
    new RSSProperties().set("pbzrssCache", "pbzrsscached", base + "pbzrsscache.xml");
    served.put("/pbzrsscache.xml", feed("pbzrssold"));
    publisher.rss.load();
    Tree tree = publisher.rss.treeRSS;
    TreeItem leaf = item(tree, "pbzrssCache", "pbzrsscached");
    String cache = "data/temp/rss/pbzrssCache.pbzrsscached";
    select(tree, leaf);
    assertTrue(shows(cache, "pbzrssold"));
    // The first open fetches the feed once.
    assertEquals(1, (int) hits.get("/pbzrsscache.xml"));

    served.put("/pbzrsscache.xml", feed("pbzrssnew"));
    select(tree, leaf);
    assertTrue(spin(15000, () -> selected().tabItem.getText().equals("RSS / pbzrssCache / pbzrsscached")));
    // Opening again within ten minutes uses the cache, so the count stays at 1, and the wait is
    // only for the tab title.
    assertEquals(1, (int) hits.get("/pbzrsscache.xml"));

    File f = new File(util.getFolder("data.temp.rss"), "pbzrssCache.pbzrsscached");
    // Back-dating the cache by 660,000 ms (11 minutes) makes it older than ten minutes, so the
    // next open fetches again.
    f.setLastModified(System.currentTimeMillis() - 11 * 60 * 1000);
    select(tree, leaf);
    assertTrue(shows(cache, "pbzrssnew"));
    assertEquals(2, (int) hits.get("/pbzrsscache.xml"));

    // An update forces one fetch; the next opening takes the cache again.
    pick(tree, RSS.class, "itemUpdate");
    // Update forces a fetch whatever the cache's age, raising the count to 3.
    assertTrue(spin(15000, () -> hits.get("/pbzrsscache.xml") == 3 && selected().tabItem.getText().startsWith("RSS")));
    select(tree, leaf);
    // The fixed wait gives any fetch time to happen before the count is checked.
    spin(3000, () -> false);
    assertEquals(3, (int) hits.get("/pbzrsscache.xml"));
  }

  @Test
  public void anItemWithoutALinkIsListedWithTheOthers() throws Exception {
    new RSSProperties().set("pbzrssLinks", "pbzrssnolink", base + "pbzrssnolink.xml");
    // Removing the first item's link leaves pbzrssfree with no link, while pbzrsslinked keeps its
    // own.
    served.put("/pbzrssnolink.xml", feed("pbzrssfree", "pbzrsslinked").replace("<link>" + base + "pbzrssfree</link>", ""));
    RSSCreation creation = new RSSCreation();
    creation.startRSS(util.getFolder("data.rss.pbzrssLinks") + "pbzrssnolink", false, "pbzrssnolink");
    // The creation's state is polled rather than waited on, so the output file is read only after
    // the wait.
    assertTrue(spin(15000, () -> creation.getState() == 4));
    String html = new String(Files.readAllBytes(new File(creation.getPathDataRSS()).toPath()), "utf-8");
    assertTrue(html.contains("pbzrssfree") && html.contains("pbzrsslinked"));
  }
}
