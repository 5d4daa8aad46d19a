/*
 * Fetches resources over HTTP with HttpURLConnection, either into a byte array (loadContent) or
 * into a local file (loadResource). The constructor reads ProxyProperties, applies the proxy host
 * and port as system properties, and keeps a Proxy-Authorization credential in user when both
 * login and password are present. Each load resolves the link with UrlCreation against the stored
 * protocol, host and port. It then connects, sending the credential header when user is set, reads
 * the whole response body and disconnects.
 */
package org.valrorix.veis.impl.core.io.net;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;
import java.util.Properties;

import org.valrorix.veis.api.net.NetConnection;
import org.valrorix.veis.impl.core.io.local.ProxyProperties;
import org.valrorix.veis.impl.core.text.codec.CharacterEncoder;

public class HttpConnectionImpl implements NetConnection{

  private String user = null;
  private String protocol ;
  private String host ;
  private int port ;
  
  public HttpConnectionImpl(String protocol, String host, int port) throws Exception {
    // this() runs first, so the proxy setup and user are in place before the fields are set; the
    // no-arg constructor alone leaves host and protocol null and port 0.
    this();
    this.port = port;
    this.host = host;
    this.protocol = protocol;
  }
  
  public HttpConnectionImpl() throws Exception {
    Properties proxy = new ProxyProperties().get();
    // Setting http.proxyHost and http.proxyPort as system properties affects later HTTP
    // connections across the whole JVM, not just this instance. Each is set only when its key is
    // present, so a missing key leaves any earlier value in place.
    if(proxy.getProperty("ProxyHost") != null) { 
      System.setProperty("http.proxyHost", proxy.getProperty("ProxyHost"));
    }
    if(proxy.getProperty("ProxyPort") != null) { 
      System.setProperty("http.proxyPort", proxy.getProperty("ProxyPort"));
    }
    
    if(proxy.getProperty("ProxyLogin") != null 
      && proxy.getProperty("ProxyPass") != null) {
      // Basic credentials: encoded "login:password", the password stored encoded
      user = proxy.getProperty("ProxyLogin")+":"+new String(Base64.getDecoder().decode(proxy.getProperty("ProxyPass")));
      user = new CharacterEncoder().encodeBuffer(user.getBytes());
    }else {
      // A null user means no Proxy-Authorization header is sent by either load method.
      user = null;
    }
  }
  
  @SuppressWarnings("unused")
  public byte[] loadContent(String link) throws Exception {
    UrlCreation creation = new UrlCreation();
    // An absolute link (starting with http or ftp) passes through unchanged; any other link is
    // prefixed with the stored protocol, host and port.
    link = creation.createURL(host, port, protocol, link);
    
    URL url = null;
    HttpURLConnection http = null;
    InputStream in = null;
    BufferedInputStream input = null;
    
    url = new URL(link);
    http = (HttpURLConnection)url.openConnection();
    if(user != null) {
      http.setRequestProperty ("Proxy-Authorization", "Basic "+user);
    } 
    
    http.connect();
    in = http.getInputStream();
    input = new BufferedInputStream(in);
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    byte []t = new byte[1024];
    int read = 0;
    // read returns -1 only at end of stream, so the loop copies the whole body in 1024-byte
    // chunks.
    while((read = input.read(t)) > -1){
      output.write(t, 0, read);
    }
    
    in.close();
    input.close();
    http.disconnect();
    
    t = output.toByteArray();
    output.flush();
    output.close();
    return t;
  }
  
  /**
   * Makes the same request as loadContent, but buffers the body in memory and then writes it to
   * the file at path. The return value is the link as passed in, not the resolved URL.
   */
  public String loadResource(String link, String path) throws Exception {
    URL url = null;
    HttpURLConnection http = null;
    InputStream in = null;
    BufferedInputStream inputs = null;
    
    url = new URL(new UrlCreation().createURL(host, port, protocol, link));
    http = (HttpURLConnection)url.openConnection();
    if(user != null) {
      http.setRequestProperty ("Proxy-Authorization", "Basic "+user);
    } 
    
    http.connect();
    in = http.getInputStream();
    inputs = new BufferedInputStream(in);
    
    byte []t = new byte[4096];
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    
    int read = 0;
    while((read = inputs.read(t)) > 0 ) {
      out.write(t , 0, read);
    }
    
    OutputStream output = new FileOutputStream(path);
    out.writeTo(output);
    
    output.flush();
    out.flush();
    
    in.close();
    inputs.close();
    out.close();
    output.close();
    http.disconnect();
    
    return link;
  }

}
