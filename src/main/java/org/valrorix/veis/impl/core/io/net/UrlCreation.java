/*
 * Builds request URLs from their parts and resolves links against a page address. Both methods
 * return a link unchanged when it starts with "http" or "ftp".
 */
package org.valrorix.veis.impl.core.io.net;

import java.net.URL;

public class UrlCreation {
  
  public UrlCreation(){}  
  
  
  public String createURL(String host, int port, String protocol, String link){
     if(link.startsWith("http") || link.startsWith("https") || link.startsWith("ftp"))
      return link ;
    String url = protocol+"://"+host;
    // A negative port leaves out the port segment, and the link is appended directly after the
    // host.
    if(port >= 0) url += ":"+String.valueOf(port);
    url += link;        
    return url;
  }
  
  
  public String createURL(String address, String link){
    if(link.startsWith("http") || link.startsWith("https") || link.startsWith("ftp") || link.startsWith("/")) return link;    
    String file = "";
    try {
      file = new URL(address).getFile();
    } catch (Exception exp){
       file = address;
    }
    
    if(file.trim().equals("")) return "/" + link;
    if(file.endsWith("/")) return file + link;
    if(file.endsWith("?") || link.startsWith("?")) return file + link;
    
      // Keeps the file up to its last "/": file "/a/b.html" with link "c.html" gives "/a/c.html".
      return file.trim().substring(0, file.lastIndexOf("/") + 1) + link;  
  }
}
