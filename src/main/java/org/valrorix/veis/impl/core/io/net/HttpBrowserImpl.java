package org.valrorix.veis.impl.core.io.net;

import java.net.URL;

public class HttpBrowserImpl extends UIHttpBrowser  {
	  
  public Object[] loadContent(String link) throws Exception {
    setUrl(new URL(link));
    // The content is read straight after setUrl, and the second slot is always null.
    return new Object[]{webBrowser.getContent(), null};
  }  
}
