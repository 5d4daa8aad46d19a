/*
 * Holds constants for proxy authentication kinds: none, basic and NTLM.
 */
package org.valrorix.veis.api.net;

public interface Proxy {
  
  public final static int NONE = -1, BASIC = 0, NTLM = 1;

}
