package org.valrorix.veis.impl.core.io.net;

import java.net.URL;

import org.jdesktop.jdic.browser.WebBrowserEvent;
import org.jdesktop.jdic.browser.WebBrowserListener;

public class HttpBrowserImpl extends UIHttpBrowser  {

  public HttpBrowserImpl() {
    super();
    // A failed load fires downloadError instead of documentCompleted, and ends the wait as well.
    webBrowser.addWebBrowserListener(new WebBrowserListener() {
      public void downloadStarted(WebBrowserEvent event) { }
      public void downloadCompleted(WebBrowserEvent event) { }
      public void downloadProgress(WebBrowserEvent event) { }
      public void downloadError(WebBrowserEvent event) { end = true; }
      public void documentCompleted(WebBrowserEvent event) { }
      public void titleChange(WebBrowserEvent event) { }
      public void statusTextChange(WebBrowserEvent event) { }
    });
  }
	  
  public Object[] loadContent(String link) throws Exception {
    end = false;
    setUrl(new URL(link));
    // The content is read once the load has completed (completedDocument sets end), and the
    // second slot is always null.
    while(!end) Thread.sleep(50);
    return new Object[]{webBrowser.getContent(), null};
  }  
}
