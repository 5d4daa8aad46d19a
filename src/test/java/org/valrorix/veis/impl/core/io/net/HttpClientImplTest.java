/*
 * Runs HttpClientImpl and HttpBrowserImpl against a local HttpServer. The tests fetch a resource
 * into a file, send a request through saved proxy settings with a Basic login, and read browser
 * content only after a delayed load has ended.
 */
package org.valrorix.veis.impl.core.io.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;

import javax.swing.SwingUtilities;

import org.jdesktop.jdic.browser.WebBrowser;
import org.junit.Test;
import org.valrorix.veis.impl.core.io.base.UtilFile;
import org.valrorix.veis.impl.core.io.local.ProxyProperties;

import com.sun.net.httpserver.HttpServer;

public class HttpClientImplTest {

  /**
   * Answers every path with body, storing the request URI in seen[0] and the Proxy-Authorization
   * header in seen[1].
   */
  private HttpServer serve(final byte[] body, final String[] seen) throws Exception {
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", ex -> {
      seen[0] = ex.getRequestURI().toString();
      seen[1] = ex.getRequestHeaders().getFirst("Proxy-Authorization");
      ex.sendResponseHeaders(200, body.length);
      ex.getResponseBody().write(body);
      ex.close();
    });
    server.start();
    return server;
  }

  @Test
  public void loadResourceResolvesAHostRelativeLink() throws Exception {
    byte[] image = {1, 2, 3, 4, 5};
    String[] seen = new String[2];
    HttpServer server = serve(image, seen);
    File file = File.createTempFile("veis", ".jpg");
    try {
      // The client is built from scheme, host and port, and the host-relative path is requested
      // unchanged.
      new HttpClientImpl("http", "127.0.0.1", server.getAddress().getPort()).loadResource("/img/x.jpg", file.getPath());
      assertEquals("/img/x.jpg", seen[0]);
      assertArrayEquals(image, Files.readAllBytes(file.toPath()));
    } finally {
      server.stop(0);
      file.delete();
    }
  }

  @Test
  public void proxySettingsAndLoginReachTheConnection() throws Exception {
    String[] seen = new String[2];
    HttpServer proxy = serve("page".getBytes(), seen);
    File file = new File(new UtilFile().getFile("data.temp", "proxy.properties"));
    // The proxy properties file and the two proxy system properties are saved here and put back in
    // the finally block.
    byte[] old = Files.readAllBytes(file.toPath());
    String host = System.getProperty("http.proxyHost"), port = System.getProperty("http.proxyPort");
    try {
      new ProxyProperties().set("127.0.0.1", String.valueOf(proxy.getAddress().getPort()), "", "veis", "c2VjcmV0");
      // The .invalid top-level domain never resolves, so this request can only succeed through the
      // local proxy. The proxy sees the absolute address, without a port since -1 is given.
      byte[] page = new HttpClientImpl("http", "crawler.invalid", -1).loadContent("/p.html");
      assertEquals("page", new String(page));
      assertEquals("http://crawler.invalid/p.html", seen[0]);
      // The expected header is the Basic encoding of veis:secret.
      assertEquals("Basic " + Base64.getEncoder().encodeToString("veis:secret".getBytes()), seen[1]);
    } finally {
      Files.write(file.toPath(), old);
      if(host == null) System.clearProperty("http.proxyHost"); else System.setProperty("http.proxyHost", host);
      if(port == null) System.clearProperty("http.proxyPort"); else System.setProperty("http.proxyPort", port);
      proxy.stop(0);
    }
  }

  /** The JDIC browser loads on a thread of its own; the stand-in loads before setURL returns. */
  @Test(timeout = 20000)
  public void browserContentIsReadWhenTheLoadEnds() throws Exception {
    File page = File.createTempFile("veis", ".htm");
    Files.write(page.toPath(), "<p>done</p>".getBytes());
    HttpBrowserImpl browser = new HttpBrowserImpl();
    // Keeps the real browser as loader; the replacement calls its setURL 300 ms later on another
    // thread, so loadContent must wait for the load to end instead of reading right after setURL.
    final WebBrowser loader = browser.webBrowser;
    browser.webBrowser = new WebBrowser() {
      public void setURL(URL u) {
        new Thread(() -> { try { Thread.sleep(300); } catch (InterruptedException e) { } loader.setURL(u); }).start();
      }
      public String getContent() { return loader.getContent(); }
      public URL getURL() { return loader.getURL(); }
    };
    try {
      assertEquals("<p>done</p>", browser.loadContent(page.toURI().toString())[0]);
      page.delete();
      // Once the file is deleted, the content read for its address is null.
      assertNull(browser.loadContent(page.toURI().toString())[0]);
    } finally {
      // Disposes the window that holds the real browser.
      SwingUtilities.getWindowAncestor(loader).dispose();
    }
  }

}
