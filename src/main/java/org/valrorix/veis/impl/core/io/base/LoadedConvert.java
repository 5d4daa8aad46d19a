/*
 * Swaps regex-special URL characters for index tokens and back: enURL turns "a?b" into "a_e0e_b"
 * and deURL restores the "?". enURL also turns "&amp;" into "&", which deURL leaves as it is.
 */
package org.valrorix.veis.impl.core.io.base;

public class LoadedConvert {
 
  private String start = "_e";
  private String end = "e_";
  private String[] spec = {"\\?", "\\{", "\\}", "\\*", "\\+", "\\[", "\\(", "\\)", "]", ":"};
     
  public String enURL(String url) {
    url = url.replaceAll("\\&amp;", "\\&");
    for(int i=0; i < spec.length; i++) {
      url = url.replaceAll(spec[i], start+String.valueOf(i)+end);
    }
    return url;
  }
 
  public String deURL(String url) {
    for(int i=0; i < spec.length; i++) {
      url = url.replaceAll(start+String.valueOf(i)+end, spec[i]);
    }
    return url;
  }
   
}
