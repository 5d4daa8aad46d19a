package org.valrorix.veis.impl.core.io.net;

/**
 * The connection bound to one host that the crawler, the web importer and the config window use.
 * Loading, proxy settings and link resolution come from HttpConnectionImpl.
 */
public class HttpClientImpl extends HttpConnectionImpl {

  public HttpClientImpl(String protocol, String host, int port) throws Exception {
    super(protocol, host, port);
  }

}
