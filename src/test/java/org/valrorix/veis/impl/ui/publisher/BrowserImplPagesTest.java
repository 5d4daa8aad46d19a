/*
 * Checks BrowserImpl tabs against stored pages and a local server. list saves pages for two agents
 * under one date folder, points a new tab at that folder, and spins the display until the tab's
 * page box and browser show a single page built in the tab's temp folder. The layout check deletes
 * that folder and expects changeLayout to build it again. The last check loads a mixed-case URL
 * and expects the tab's reported address to match it exactly.
 */
package org.valrorix.veis.impl.ui.publisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;
import org.valrorix.veis.impl.core.io.base.UtilFile;
import org.valrorix.veis.impl.core.io.local.CSSProperties;
import org.valrorix.veis.impl.ui.publisher.business.AccessHtmlFileTest;

import com.sun.net.httpserver.HttpServer;

public class BrowserImplPagesTest {

  /** Lists a date in a new tab of the shell and checks the page the tab shows. */
  private BrowserImpl list(Shell shell, String id) throws Exception {
    UtilFile util = new UtilFile();
    // A fixed folder, so every run writes the same two stored pages.
    File date = new File(util.getFolder("data.web.2031_7_16"));
    AccessHtmlFileTest.savePage(new File(date, "pbzbrowdom/pbzbrowagent"), "10_1_1_1", "Browsed first");
    AccessHtmlFileTest.savePage(new File(date, "pbzbrowdom/pbzbrowagent2"), "10_2_2_2", "Browsed second");
    Display display = Display.getDefault();
    CTabItem item = new CTabItem(new CTabFolder(shell, SWT.NONE), SWT.NONE);
    BrowserImpl browser = new BrowserImpl(item.getParent(), SWT.NONE, id, item);

    // Clears the tab's temp folder first, so a page left from an earlier run cannot satisfy the
    // wait.
    util.deleteFolder(util.getFolder("data.temp.web" + id));
    browser.setPath(date.getAbsolutePath(), 1);
    long end = System.currentTimeMillis() + 20000;
    // Waits up to 20 s. Each round re-reads the temp pages, then dispatches one event or sleeps 20
    // ms.
    while(System.currentTimeMillis() < end && !(String.join(",", browser.cboPage.getItems()).equals("1 / 1")
        && browser.browser.getUrl().endsWith("web" + id + "/1.htm"))) {
      browser.refreshTempPages();
      if(!display.readAndDispatch()) Thread.sleep(20);
    }

    assertEquals("1 / 1", String.join(",", browser.cboPage.getItems()));
    assertTrue(browser.browser.getUrl().endsWith("web" + id + "/1.htm"));
    String html = new String(Files.readAllBytes(new File(util.getFile("data.temp.web" + id, "1.htm")).toPath()), "utf-8");
    // Both agents' pages end up on the same first page.
    assertTrue(html.contains("Browsed first") && html.contains("Browsed second"));
    return browser;
  }

  @Test
  public void aPickedDateIsListedInTheTab() throws Exception {
    Shell shell = new Shell(Display.getDefault());
    try {
      list(shell, "pbzbrowser");
    } finally {
      shell.dispose();
    }
  }

  /** The default layout, taken when the chosen one cannot load, writes where the tab reads. */
  @Test
  public void aLayoutThatCannotLoadStillListsInTheTab() throws Exception {
    CSSProperties css = new CSSProperties();
    String old = css.get("layout");
    // A layout name with nothing behind it forces the fallback to the default layout.
    css.set("layout", "Pbzmissing");
    Shell shell = new Shell(Display.getDefault());
    try {
      BrowserImpl browser = list(shell, "pbzfallback");
      // The page the tab listed, deleted with its folder so only changeLayout can bring it back.
      File page = new File(new UtilFile().getFolder("data.temp") + "webpbzfallback/1.htm");
      new UtilFile().deleteFolder(page.getParent());
      // Picking the layout again lists the tab's folder again.
      browser.changeLayout();
      assertTrue(PublisherTabsTest.spin(20000, () -> page.length() > 0));
    } finally {
      shell.dispose();
      // Puts back the earlier layout, or Default when none was set.
      css.set("layout", old == null ? "Default" : old);
    }
  }

  @Test
  public void aWebAddressKeepsItsCase() throws Exception {
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    // Answers every path with the same two-byte body.
    server.createContext("/", ex -> {
      ex.sendResponseHeaders(200, 2);
      ex.getResponseBody().write("ok".getBytes());
      ex.close();
    });
    server.start();
    Shell shell = new Shell(Display.getDefault());
    try {
      CTabItem item = new CTabItem(new CTabFolder(shell, SWT.NONE), SWT.NONE);
      BrowserImpl browser = new BrowserImpl(item.getParent(), SWT.NONE, "pbzcase", item);
      String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/News/Page1.html?Id=A";
      browser.browser.setUrl(url);
      // address must equal the loaded URL character for character, including its upper-case path
      // and query.
      assertTrue(PublisherTabsTest.spin(15000, () -> url.equals(browser.address)));
    } finally {
      shell.dispose();
      server.stop(0);
    }
  }

}
