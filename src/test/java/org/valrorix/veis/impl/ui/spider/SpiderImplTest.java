/*
 * Exercises the spider window's agent queue, its favorites, speed and proxy dialogs, and its row
 * colouring, with no crawler running. Two agents are saved once for the class. Each test starts
 * from an empty queue and a new window, and disposes the shells it opened. A dialog is found as
 * the one new shell a click opens, and buttons and menu items are matched by their resource
 * labels.
 */
package org.valrorix.veis.impl.ui.spider;

import static org.junit.Assert.*;
import static org.valrorix.veis.impl.ui.spider.SpiderTestSupport.*;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Base64;
import java.util.Set;

import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.valrorix.veis.impl.core.crawler.AgentConfig;
import org.valrorix.veis.impl.core.io.base.UtilFile;
import org.valrorix.veis.impl.core.io.local.FavoritesCollection;
import org.valrorix.veis.impl.core.io.local.LoadCollection;
import org.valrorix.veis.impl.core.io.local.ProxyProperties;
import org.valrorix.veis.impl.core.io.local.SystemProperties;
import org.valrorix.veis.impl.core.io.net.HttpClientImpl;

import com.sun.net.httpserver.HttpServer;

/** The spider window's jobs without a running crawler. */
public class SpiderImplTest {

  /**
   * The domain shared by the two saved agents; queue rows read domain.name.
   */
  static final String DOMAIN = "spiderwintest";

  /**
   * Shells open before each test, so close() disposes only the ones the test added.
   */
  Set<Shell> before;
  SpiderImpl window;

  @BeforeClass
  public static void agents() throws Exception {
    stopCrawler(); // a crawler left running by another test class would take this queue
    // In these tests the home URLs are only compared as text.
    agent(DOMAIN, "one", "http://127.0.0.1:9/one/", "/one/");
    agent(DOMAIN, "two", "http://127.0.0.1:9/two/", "/two/");
  }

  @Before
  public void open() throws Exception {
    // Emptying the stored queue first makes each test start with no rows, whatever an earlier test
    // left.
    new LoadCollection().removeAll();
    before = shells();
    window = new SpiderImpl(display);
  }

  @After
  public void close() { disposeNew(before); }

  String[] rows() {
    String[] names = new String[window.table.getItemCount()];
    // Column 1 holds the domain.name text of each queued agent.
    for (int i = 0; i < names.length; i++) names[i] = window.table.getItem(i).getText(1);
    return names;
  }

  /**
   * Runs the action and expects exactly one new shell, which it returns; no dialog or two dialogs
   * fail the test here.
   */
  Shell dialog(Runnable action) {
    Set<Shell> open = shells();
    action.run();
    java.util.List<Shell> list = newShells(open);
    assertEquals(1, list.size());
    return list.get(0);
  }

  Shell clickFor(String key) {
    return dialog(() -> click(button(window.shell, SpiderImpl.class, key)));
  }

  void select(List list, String item) {
    list.setSelection(new String[] {item});
    click(list);
  }

  @Test
  public void addOneAgentOrCategoryThenRemoveSelected() {
    Shell add = clickFor("butAdd");
    java.util.List<List> lists = find(add, List.class);
    // The first list holds the domains and the second the agents of the selected domain. select
    // fires the same Selection event a click would.
    select(lists.get(0), DOMAIN);
    select(lists.get(1), "two");
    click(button(add, AgentAddViewer.class, "butAdd"));
    assertArrayEquals(new String[] {DOMAIN + ".two"}, rows());
    // Add all adds every agent of the domain without repeating two, which gives two rows.
    click(button(add, AgentAddViewer.class, "butAddAll"));
    assertArrayEquals(new String[] {DOMAIN + ".one", DOMAIN + ".two"}, rows());

    window.table.setSelection(0);
    click(button(window.shell, SpiderImpl.class, "butRemove"));
    assertArrayEquals(new String[] {DOMAIN + ".two"}, rows());
  }

  Shell favorites() { return clickFor("butFav"); }

  void typeName(Shell input, String name, String key) {
    find(input, Text.class).get(0).setText(name);
    click(button(input, FavoritesInputViewer.class, key));
  }

  @Test
  public void favoritesSaveClearLoadRemoveAndClearAll() throws Exception {
    // Queues both agents of the domain before the favorites dialog saves them as a set.
    new LoadCollection().setAgent(DOMAIN);
    Shell fav = favorites();
    Shell input = dialog(() -> click(button(fav, FavoritesViewer.class, "butSave")));
    typeName(input, "spiderfavset", "butOk");
    assertEquals(2, new FavoritesCollection().getAllAgent("spiderfavset").length);

    // Clear offers to save first; Cancel saves nothing and still empties the queue.
    typeName(clickFor("butClear"), "spiderfavnone", "butCancel");
    assertEquals(0, rows().length);
    assertFalse(Arrays.asList(new FavoritesCollection().getFav()).contains("spiderfavnone"));

    Shell load = favorites();
    // Selecting a set fills the second list with its agents.
    select(find(load, List.class).get(0), "spiderfavset");
    assertEquals(2, find(load, List.class).get(1).getItemCount());
    click(button(load, FavoritesViewer.class, "butAdd"));
    assertArrayEquals(new String[] {DOMAIN + ".one", DOMAIN + ".two"}, rows());

    // A second set is stored directly, so the remove step can show that only the selected set is
    // removed.
    new FavoritesCollection().setAgent("spiderfavother");
    Shell remove = favorites();
    List sets = find(remove, List.class).get(0);
    select(sets, "spiderfavset");
    click(button(remove, FavoritesViewer.class, "butRemove"));
    assertFalse(Arrays.asList(sets.getItems()).contains("spiderfavset"));
    assertTrue(Arrays.asList(sets.getItems()).contains("spiderfavother"));
    click(button(remove, FavoritesViewer.class, "butClear"));
    assertEquals(0, sets.getItemCount());
  }

  @Test
  public void clearSavesTheQueueAsFavoriteThenEmptiesIt() throws Exception {
    // Only agent one is queued, and loadAgent refreshes the table from the stored queue.
    new LoadCollection().setAgent(DOMAIN, "one");
    window.loadAgent();
    typeName(clickFor("butClear"), "spiderclearset", "butOk");
    assertEquals(0, rows().length);
    // Clearing empties the stored queue as well as the table.
    assertEquals(0, new LoadCollection().getAllAgent(null).length);
    assertArrayEquals(new String[] {DOMAIN + ".one"}, new FavoritesCollection().getAllAgent("spiderclearset"));
    // The set is deleted afterwards so later runs start without it.
    new FavoritesCollection().delAgent("spiderclearset");
  }

  Menu menu() { return window.shell.getMenuBar().getItems()[0].getMenu(); }

  void speed(String value) {
    Shell input = dialog(() -> click(item(menu(), SpiderImpl.class, "itemSetSpeed")));
    find(input, Text.class).get(0).setText(value);
    // The answer must be set up before the click, because the OK handler waits in a modal message
    // box until the timer hides it.
    String[] message = answerMessage();
    click(button(input, SpeedInputViewer.class, "butOk"));
    // Every value, valid or not, ends in the same alert, so only the stored number tells the cases
    // apart.
    assertEquals(label(SpiderImpl.class, "msgAlertSpeed"), message[0]);
  }

  @Test
  public void speedStoresThreadCountAndOutOfRangeBecomesThree() throws Exception {
    try {
      speed("10");
      // 0 and 11 are both stored as 3, while 10 is kept, so 10 lies inside the accepted range and
      // 0 and 11 lie outside it.
      assertEquals("10", new SystemProperties().get("TOTAL_THREAD"));
      speed("0");
      assertEquals("3", new SystemProperties().get("TOTAL_THREAD"));
      speed("11");
      assertEquals("3", new SystemProperties().get("TOTAL_THREAD"));
    } finally {
      // An empty value resets the setting for other tests.
      new SystemProperties().set("TOTAL_THREAD", "");
    }
  }

  @Test
  public void rowTurnsBlueAfterCurrentThreadWasMinusOne() throws Exception {
    new LoadCollection().setAgent(DOMAIN);
    window.loadAgent();
    try {
      // The first call runs while CURRENT_THREAD is -1. The second, with it at 1, is expected to
      // show the URL in the first label and colour row 1 blue while row 0 stays black.
      AgentConfig.CURRENT_THREAD = -1;
      window.setStatusLoading("idle", 0);
      AgentConfig.CURRENT_THREAD = 1;
      window.setStatusLoading("http://127.0.0.1:9/two/", 0);
      assertEquals("http://127.0.0.1:9/two/", window.lbl[0].getText());
      assertEquals(new RGB(0, 0, 255), window.table.getItem(1).getForeground().getRGB());
      assertEquals(new RGB(0, 0, 0), window.table.getItem(0).getForeground().getRGB());
    } finally {
      // CURRENT_THREAD is static, so it is put back to -1 for other tests.
      AgentConfig.CURRENT_THREAD = -1;
    }
  }

  @Test
  public void proxyRejectsBadPortThenStoresSettingsTheConnectionUses() throws Exception {
    final String[] seen = new String[2];
    HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    // This server is set as the proxy below; it records the request target and the
    // Proxy-Authorization header it receives.
    proxy.createContext("/", ex -> {
      seen[0] = ex.getRequestURI().toString();
      seen[1] = ex.getRequestHeaders().getFirst("Proxy-Authorization");
      ex.sendResponseHeaders(200, 2);
      ex.getResponseBody().write("ok".getBytes());
      ex.close();
    });
    proxy.start();
    File file = new File(new UtilFile().getFile("data.temp", "proxy.properties"));
    try {
      Shell dlg = dialog(() -> click(item(menu(), SpiderImpl.class, "itemSetProxy")));
      java.util.List<Text> texts = find(dlg, Text.class);
      // The fields in dialog order are host, port, domain, login and password; the port 8o8o is
      // not a number.
      String[] values = {"127.0.0.1", "8o8o", "spiderdomain", "spiderlogin", "secret"};
      for (int i = 0; i < values.length; i++) texts.get(i).setText(values[i]);
      click(button(dlg, ProxyViewer.class, "butOk"));
      // A bad port keeps the dialog open and shows an error in its last label.
      assertFalse(dlg.isDisposed());
      java.util.List<Label> labels = find(dlg, Label.class);
      Label message = labels.get(labels.size() - 1);
      assertEquals(label(ProxyViewer.class, "msgErrorPort"), message.getText());
      // The message is centred in a label as wide as the dialog, so it is seen whole.
      assertEquals(dlg.getSize().x, message.getSize().x);

      texts.get(1).setText(String.valueOf(proxy.getAddress().getPort()));
      click(button(dlg, ProxyViewer.class, "butOk"));
      assertTrue(dlg.isDisposed());
      // The .invalid host cannot resolve, so the answer must come through the proxy. The full URL
      // the server saw and the Basic credentials built from login:secret show that the stored
      // settings are in use.
      assertEquals("ok", new String(new HttpClientImpl("http", "spider-proxy.invalid", -1).loadContent("/page")));
      assertEquals("http://spider-proxy.invalid/page", seen[0]);
      assertEquals("Basic " + Base64.getEncoder().encodeToString("spiderlogin:secret".getBytes()), seen[1]);
      // Reopened and confirmed, the dialog keeps the stored password as it was.
      String stored = new ProxyProperties().get().getProperty("ProxyPass");
      click(button(dialog(() -> click(item(menu(), SpiderImpl.class, "itemSetProxy"))), ProxyViewer.class, "butOk"));
      assertEquals(stored, new ProxyProperties().get().getProperty("ProxyPass"));
    } finally {
      proxy.stop(0);
      // The stored proxy file and the http.proxy system properties are cleared so the settings
      // made here do not carry into other tests.
      file.delete();
      System.clearProperty("http.proxyHost");
      System.clearProperty("http.proxyPort");
    }
  }
}
