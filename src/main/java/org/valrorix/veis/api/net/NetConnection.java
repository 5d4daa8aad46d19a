/*
 * Fetches a URL's bytes, or stores a resource under an output path and returns a string; the
 * constants name connection kinds.
 */
package org.valrorix.veis.api.net;

public interface NetConnection {
  
  public final static int HTTP_CLIENT = 0, HTTP_CONNECTION = 1, HTTP_BROWSER = 3;
  
  public byte[] loadContent(String url) throws Exception ;
  
  public String loadResource(String url, String outputPath) throws Exception ;
 
}
