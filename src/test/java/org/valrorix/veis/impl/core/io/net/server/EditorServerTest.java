package org.valrorix.veis.impl.core.io.net.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.valrorix.veis.impl.core.io.base.UtilFile;

/** The page editor's server on 127.0.0.1, as the editor page's form posts to it. */
public class EditorServerTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** Started as BrowserImpl.editContent starts it: once a JVM, on a thread of its own. */
  @BeforeClass
  public static void start() {
    if (!EditorServer.exit) return;
    Thread thread = new Thread(() -> {
      try {
        new EditorServer(0);
      } catch (Exception e) {
        e.printStackTrace();
      }
    });
    thread.setDaemon(true);
    thread.start();
  }

  /** A stored page: the editor saves only under the data folder. */
  static File page(String name) throws Exception {
    return new File(new UtilFile().getFile("data.store.editorTest", name));
  }

  static HttpURLConnection send(String query, String body) throws Exception {
    long end = System.currentTimeMillis() + 5000;
    while (true) {
      HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + EditorServer.port + "/" + query).openConnection();
      try {
        if (body != null) {
          byte[] bytes = body.getBytes("utf-8");
          c.setReadTimeout(5000);
          c.setDoOutput(true);
          c.setFixedLengthStreamingMode(bytes.length);
          c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
          // a long body comes in two parts, so the server must read more than once
          OutputStream out = c.getOutputStream();
          out.write(bytes, 0, bytes.length / 2);
          out.flush();
          if (bytes.length > 1000) Thread.sleep(300);
          out.write(bytes, bytes.length / 2, bytes.length - bytes.length / 2);
        }
        c.getResponseCode();
        return c;
      } catch (java.net.ConnectException e) {
        if (System.currentTimeMillis() > end) throw e;
        Thread.sleep(100);
      }
    }
  }

  static String read(File f) throws Exception {
    return new String(Files.readAllBytes(f.toPath()), "utf-8");
  }

  @Test
  public void aPostedPageIsSavedWholeInUtf8OverItsPath() throws Exception {
    File page = page("pbzpage.htm");
    Files.write(page.toPath(), new byte[0]);
    StringBuilder text = new StringBuilder("<html><head><meta http-equiv=\"content-type\" "
        + "content=\"text/html; charset=iso-8859-1\"></head><body>");
    for (int i = 0; i < 3000; i++) text.append("<p>caf\u00e9 " + i + " a&b=c</p>");
    String body = "veispath=" + URLEncoder.encode(page.getAbsolutePath(), "utf-8") + "&veiseditor="
        + URLEncoder.encode(text.append("</body></html>").toString(), "utf-8");

    HttpURLConnection c = send("", body);
    assertEquals(200, c.getResponseCode());
    assertTrue(c.getContentType().startsWith("text/html"));
    // The reply goes out before the save.
    long end = System.currentTimeMillis() + 10000;
    while (!read(page).contains("</html>") && System.currentTimeMillis() < end) Thread.sleep(50);

    String saved = read(page);
    assertTrue(saved, saved.contains("content=\"text/html; charset=utf-8\""));
    assertEquals(3000, saved.split("caf\u00e9 ").length - 1);
    assertTrue(saved.contains("caf\u00e9 2999 a&b=c"));
  }

  @Test
  public void onlyAPostedFormInItsOwnOrderIsSaved() throws Exception {
    File page = page("pbzpage2.htm"), outside = tmp.newFile("pbzpage2.htm");
    Files.write(page.toPath(), new byte[] {1});
    Files.write(outside.toPath(), new byte[] {1});
    String path = URLEncoder.encode(page.getAbsolutePath(), "utf-8");
    assertEquals(200, send("?veispath=" + path + "&veiseditor=get", null).getResponseCode());
    assertEquals(200, send("", "veiseditor=late&veispath=" + path).getResponseCode());
    // A page outside the data folder is not written.
    send("", "veispath=" + URLEncoder.encode(outside.getAbsolutePath(), "utf-8") + "&veiseditor=<p>x</p>");
    // Requests are served one at a time: once the next reply is in, those are done.
    assertEquals(200, send("", null).getResponseCode());
    assertArrayEquals(new byte[] {1}, Files.readAllBytes(page.toPath()));
    assertArrayEquals(new byte[] {1}, Files.readAllBytes(outside.toPath()));

    // The body's length counts bytes, here of a raw two-byte char.
    send("", "veispath=" + path + "&veiseditor=<p>caf\u00e9</p>");
    long end = System.currentTimeMillis() + 10000;
    while (read(page).length() < 2 && System.currentTimeMillis() < end) Thread.sleep(50);
    assertEquals("<p>caf\u00e9</p>", read(page).replace("\n", ""));
  }

}
