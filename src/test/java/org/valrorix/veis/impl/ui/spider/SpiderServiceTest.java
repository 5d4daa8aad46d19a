/*
 * Starts the tray service with a local site and two queued agents, then drives it through the tray
 * icon, its menu and the spider window, while the crawler fetches pages. The service, its window
 * and its crawler are shared across the class, and private fields are read by reflection. Most
 * checks poll with spin, because crawling and status updates happen outside the test's own steps.
 */
package org.valrorix.veis.impl.ui.spider;

import static org.junit.Assert.*;
import static org.valrorix.veis.impl.ui.spider.SpiderTestSupport.*;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.security.Permission;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TrayItem;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.valrorix.veis.impl.core.crawler.AgentConfig;
import org.valrorix.veis.impl.core.crawler.ServiceRun;
import org.valrorix.veis.impl.core.io.local.LoadCollection;

import com.sun.net.httpserver.HttpServer;

/** The tray and the crawler behind the spider window, as Spider.main starts them. */
public class SpiderServiceTest {

  static final String DOMAIN = "spidersvctest";
  /**
   * A path part unique to each run keeps these agents' URLs apart from pages an earlier run may
   * have saved.
   */
  static final String STAMP = String.valueOf(System.currentTimeMillis());
  static HttpServer site;
  static SpiderService service;
  static String home;

  Set<Shell> before;

  @BeforeClass
  public static void start() throws Exception {
    site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    // Every path answers with a page whose title carries that path, so a saved page can be matched
    // to the agent that fetched it.
    site.createContext("/", ex -> {
      byte[] page = ("<html><head><title>Spider page " + ex.getRequestURI().getPath() + "</title></head>"
          + "<body><p>saved by the spider</p></body></html>").getBytes("utf-8");
      ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
      ex.sendResponseHeaders(200, page.length);
      ex.getResponseBody().write(page);
      ex.close();
    });
    site.start();
    home = "http://127.0.0.1:" + site.getAddress().getPort() + "/";
    agent(DOMAIN, "alpha", home + "a" + STAMP + "/", "/a" + STAMP + "/");
    agent(DOMAIN, "beta", home + "b" + STAMP + "/", "/b" + STAMP + "/");
    // The queue is reset to just this domain's two agents, alpha then beta, before the service
    // starts.
    new LoadCollection().removeAll();
    new LoadCollection().setAgent(DOMAIN);
    service = new SpiderService();
  }

  @AfterClass
  public static void stop() throws Exception {
    // The crawler threads, the tray icon and the stored queue outlive the class, so each is ended
    // or removed here.
    stopCrawler();
    for (TrayItem item : service.tray.getItems()) item.dispose();
    site.stop(0);
    new LoadCollection().removeAll();
  }

  @Before
  public void remember() { before = shells(); }

  @After
  public void close() { disposeNew(before); }

  /** The tray menu, caught as the icon's menu-detect handler shows it. */
  static Menu trayMenu() {
    final Menu[] shown = new Menu[1];
    // A display filter sees the Show event of any menu, which is how the tray menu is caught; it
    // is hidden again once caught.
    Listener l = e -> { if (e.widget instanceof Menu) shown[0] = (Menu) e.widget; };
    display.addFilter(SWT.Show, l);
    try {
      service.tray.getItem(0).notifyListeners(SWT.MenuDetect, new Event());
      assertTrue(spin(5000, () -> shown[0] != null));
      shown[0].setVisible(false);
      return shown[0];
    } finally {
      display.removeFilter(SWT.Show, l);
    }
  }

  SpiderImpl window() throws Exception {
    Field f = SpiderService.class.getDeclaredField("window");
    f.setAccessible(true);
    return (SpiderImpl) f.get(service);
  }

  ServiceRun crawler() throws Exception {
    Field f = SpiderService.class.getDeclaredField("service");
    f.setAccessible(true);
    return (ServiceRun) f.get(service);
  }

  void opensOneWindow(Menu menu, String key) {
    Set<Shell> open = shells();
    click(item(menu, SpiderService.class, key));
    // Spins half a second so that any window the click opens has time to appear before the new
    // shells are counted.
    spin(500, () -> false);
    assertEquals(key, 1, newShells(open).size());
  }

  @Test
  public void trayMenuOpensSpiderConfigAndPublisher() throws Exception {
    assertNotNull(service.tray.getItem(0).getImage());
    Menu menu = trayMenu();
    opensOneWindow(menu, "itemShowSpider");
    assertFalse(window().isDispose());
    opensOneWindow(menu, "itemShowConfig");
    opensOneWindow(menu, "itemShowPublisher");
  }

  @Test
  @SuppressWarnings("removal")
  public void trayExitEndsTheProgram() {
    final int[] status = {0};
    // checkExit records the status and throws, so System.exit is turned into a SecurityException
    // and the test JVM keeps running.
    System.setSecurityManager(new SecurityManager() {
      public void checkPermission(Permission p) { }
      public void checkExit(int s) { status[0] = s; throw new SecurityException("exit"); }
    });
    try {
      click(item(trayMenu(), SpiderService.class, "itemExit"));
      fail("no exit");
    } catch (SecurityException exp) {
      // The exit item is expected to exit with status -1.
      assertEquals(-1, status[0]);
    } finally {
      System.setSecurityManager(null);
    }
  }

  boolean statusShows(SpiderImpl w, String url) {
    // setStatus pushes the crawler's current URLs into the window's labels before they are read.
    service.setStatus();
    for (int i = 0; i < w.lbl.length; i++) if (w.lbl[i].getText().equals(url)) return true;
    return false;
  }

  boolean blue(SpiderImpl w, int row) {
    return w.table.getItem(row).getForeground().getRGB().equals(new RGB(0, 0, 255));
  }

  @Test
  public void selectedAgentIsCrawledShownBlueAndItsPagesListed() throws Exception {
    service.tray.getItem(0).notifyListeners(SWT.Selection, new Event());
    final SpiderImpl w = window();
    assertEquals(2, w.table.getItemCount());
    assertEquals(DOMAIN + ".beta", w.table.getItem(1).getText(1));
    final String beta = home + "b" + STAMP + "/";
    // Alpha is queued first and is expected to be crawled first, so its home URL should show in a
    // status label.
    assertTrue(spin(20000, () -> statusShows(w, home + "a" + STAMP + "/")));

    w.table.setSelection(1);
    // butSelect switches the crawl to the selected row, so beta's URL should appear and row 1
    // should turn blue while row 0 does not.
    click(button(w.shell, SpiderImpl.class, "butSelect"));
    assertTrue(spin(20000, () -> statusShows(w, beta) && blue(w, 1)));
    assertFalse(blue(w, 0));

    String title = "Spider page /b" + STAMP + "/";
    // Clicking the table is expected to load the agent's saved page into the browser. The outer
    // spin repeats the click because the page may not be saved yet.
    assertTrue(spin(20000, () -> {
      click(w.table);
      return spin(500, () -> w.browser.getText().contains(title));
    }));
    // The listed page links to beta's home URL.
    assertTrue(w.browser.getText().contains("href=\"" + beta + "\""));
  }

  @Test
  public void togglesFlipPersistAndAreReadBackAtStart() throws Exception {
    service.showWindow();
    Menu menu = window().shell.getMenuBar().getItems()[0].getMenu();
    String[] keys = {"itemLoadImage", "itemRemoveScript", "itemSaveOrder"};
    // The flag values at the start, kept for comparison after each round.
    boolean[] was = {AgentConfig.LOAD_RESOURCES, AgentConfig.REMOVE_SCRIPT, AgentConfig.SAVE_ORDER};
    for (int round = 0; round < 2; round++) {
      for (String key : keys) click(item(menu, SpiderImpl.class, key));
      // Clearing the static flags before loadResources shows that their values come from the
      // stored settings. Round 0 expects each flag flipped from its start value and round 1
      // expects it back, which leaves the settings as they were found.
      AgentConfig.LOAD_RESOURCES = AgentConfig.REMOVE_SCRIPT = AgentConfig.SAVE_ORDER = false;
      crawler().loadResources();
      boolean flipped = round == 0;
      assertEquals(was[0] != flipped, AgentConfig.LOAD_RESOURCES);
      assertEquals(was[1] != flipped, AgentConfig.REMOVE_SCRIPT);
      assertEquals(was[2] != flipped, AgentConfig.SAVE_ORDER);
    }
  }
}
