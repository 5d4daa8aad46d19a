/*
 * Stand-in for the JDIC browser component (org.jdesktop.jdic.browser), which no registry serves.
 */
package org.jdesktop.jdic.browser;

import java.awt.BorderLayout;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JPanel;

/**
 * An AWT component; setURL loads the page with java.net on the calling thread, keeps its content
 * and final URL, and fires the download and documentCompleted events before it returns. Nothing is
 * rendered.
 */
public class WebBrowser extends JPanel {

  private static final long serialVersionUID = 1L;

  private Vector<WebBrowserListener> listeners = new Vector<WebBrowserListener>();

  private String content;

  private URL url;

  public WebBrowser() {
    super(new BorderLayout());
  }

  public void addWebBrowserListener(WebBrowserListener listener) {
    listeners.add(listener);
  }

  /**
   * On failure downloadError is fired, the content stays null and nothing is thrown.
   */
  public void setURL(URL u) {
    WebBrowserEvent event = new WebBrowserEvent(this);
    for(WebBrowserListener ele : listeners) ele.downloadStarted(event);
    content = null;
    url = u;
    try {
      URLConnection conn = u.openConnection();
      InputStream in = conn.getInputStream();
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] t = new byte[4096];
      int read;
      while((read = in.read(t)) > -1) out.write(t, 0, read);
      in.close();
      byte[] data = out.toByteArray();
      url = conn.getURL();
      content = new String(data, getCharset(conn.getContentType(), data));
    } catch (Exception exp) {
      for(WebBrowserListener ele : listeners) ele.downloadError(event);
      return;
    }
    for(WebBrowserListener ele : listeners) ele.downloadCompleted(event);
    for(WebBrowserListener ele : listeners) ele.documentCompleted(event);
  }

  public String getContent() {
    return content;
  }

  public URL getURL() {
    return url;
  }

  /**
   * The Content-Type charset, else the page's meta charset, else UTF-8.
   */
  private String getCharset(String type, byte[] data) {
    Pattern pattern = Pattern.compile("charset\\s*=\\s*[\"']?([A-Za-z0-9._:-]+)", Pattern.CASE_INSENSITIVE);
    String[] sources = {type, new String(data, 0, Math.min(data.length, 4096), Charset.forName("ISO-8859-1"))};
    for(String ele : sources) {
      if(ele == null) continue;
      Matcher matcher = pattern.matcher(ele);
      try {
        if(matcher.find() && Charset.isSupported(matcher.group(1))) return matcher.group(1);
      } catch (Exception exp) {
      }
    }
    return "UTF-8";
  }

}
