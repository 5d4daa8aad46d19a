package org.valrorix.veis.impl.core.io.net;

import java.net.URL;

public class HttpBrowserImpl extends UIHttpBrowser  {
	  
  public Object[] loadContent(String link) throws Exception {
    end = false;
    setUrl(new URL(link));
    // The content is read once the load has ended (completedDocument or downloadError sets end),
    // and the second slot is always null.
    while(!end) Thread.sleep(50);
    return new Object[]{webBrowser.getContent(), null};
  }  
}
