/*
 * Wraps a socket's streams: the reader decodes input as UTF-8, while the writer encodes with the
 * platform default charset and flushes on each println.
 */
package org.valrorix.veis.impl.core.io.net.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

public class SocketUtil {

  public static BufferedReader getReader(Socket s) throws Exception {
    return(new BufferedReader(new InputStreamReader(s.getInputStream(), "utf-8")));
  }

  public static PrintWriter getWriter(Socket s) throws Exception {
    return(new PrintWriter(s.getOutputStream(), true));
  }
}
