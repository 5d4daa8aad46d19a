/*
 * Checks the web importer dialog end to end against a local HTTP server whose start page links to
 * one absolute and one relative page. The test presses Start, keeps the SWT event loop turning
 * while the import runs, then checks the status labels, the Start button and the files written to
 * a temporary folder.
 */
package org.valrorix.veis.impl.ui.publisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Executors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

public class WebImporterTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void downloadsTheSiteShowingEachThreadUntilTheRunEnds() throws Exception {
    // Port 0 lets the system pick a free port, which is read back through getAddress when the
    // start URL is built.
    HttpServer site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    site.createContext("/", ex -> {
      String path = ex.getRequestURI().getPath();
      // The start page is slow, so the dialog shows the thread fetching it.
      if (path.equals("/w/start.html")) try { Thread.sleep(1500); } catch (InterruptedException e) { }
      byte[] page = (path.equals("/w/start.html")
          ? "<html><body><a href=\"/w/next.html\">next</a><a href=\"other.html\">other</a></body></html>"
          : "<html><body>next page</body></html>").getBytes("utf-8");
      ex.getResponseHeaders().set("Content-Type", "text/html");
      ex.sendResponseHeaders(200, page.length);
      ex.getResponseBody().write(page);
      ex.close();
    });
    // A cached pool lets the server answer several requests at once, so the sleeping start-page
    // handler does not hold up the other pages.
    site.setExecutor(Executors.newCachedThreadPool());
    site.start();
    Display display = Display.getDefault();
    Shell parent = new Shell(display);
    try {
      WebImporter importer = new WebImporter(parent, "http://127.0.0.1:" + site.getAddress().getPort() + "/w/start.html");
      File folder = tmp.newFolder("webimportertest");
      importer.txtFolder.setText(folder.getAbsolutePath());
      // Firing Selection runs the button's listeners directly, and the button is expected to be
      // disabled at once while the run goes on.
      importer.butStart.notifyListeners(SWT.Selection, new Event());
      assertFalse(importer.butStart.getEnabled());

      boolean seen = false;
      long end = System.currentTimeMillis() + 30000;
      // The run field going null marks the end of the import, and the 30 second deadline stops the
      // loop if it never ends. readAndDispatch must be called so that updates queued for the UI
      // thread reach the labels.
      while (importer.run != null && System.currentTimeMillis() < end) {
        for (Label l : importer.lblStatus) seen |= l.getText().endsWith("/start.html");
        if (!display.readAndDispatch()) Thread.sleep(10);
      }
      assertTrue(seen);
      assertTrue(importer.butStart.getEnabled());
      assertEquals("", importer.lblStatus[0].getText());
      String[] saved = folder.list();
      Arrays.sort(saved);
      assertEquals("[_w_next.html, _w_other.html, _w_start.html]", Arrays.toString(saved));
      String start = new String(Files.readAllBytes(new File(folder, "_w_start.html").toPath()), "utf-8");
      assertTrue(start, start.contains("\"_w_next.html\"") && start.contains("\"_w_other.html\""));
    } finally {
      parent.dispose();
      site.stop(0);
    }
  }

}
