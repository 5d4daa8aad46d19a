/*
 * Serves TCP clients on one port, one at a time: listen passes each accepted socket to
 * handleConnection, which subclasses override, and closes the server socket when the loop ends or
 * an exception escapes it.
 */
package org.valrorix.veis.impl.core.io.net.server;

import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;

public class BaseNetworkServer {

  private int port, maxConnections;
  public static boolean exit = true; 
  private ServerSocket listener;
  private Socket server;

  public BaseNetworkServer(int port, int maxConnections) {
    setPort(port);
    setMaxConnections(maxConnections);
  }

  public void listen() throws Exception {
    int i = 0;
    listener = new ServerSocket(port);
    try {
      // With maxConnections 3 the post-increment lets i take 0, 1 and 2, so three clients are
      // served; 0 means no limit, and a negative value serves none.
      while ((i++ < maxConnections) || (maxConnections == 0)) {
        server = listener.accept();
        handleConnection(server);
      }
    } finally {
      listener.close();
    }
  }

  protected void handleConnection(Socket server) throws Exception {
    PrintWriter out = SocketUtil.getWriter(server);
    out.println("Generic Network Server");
    server.close();
  }

  public int getMaxConnections() {
    return maxConnections;
  }

  public void setMaxConnections(int maxConnections) {
    this.maxConnections = maxConnections;
  }

  public int getPort() {
    return port;
  }

  protected void setPort(int port) {
    this.port = port;
  }
}
