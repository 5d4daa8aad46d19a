/*
 * Receives an edited HTML page posted from a browser form, checks that its target path lies under
 * the data folder, sets its charset declaration to UTF-8 and saves it there. The constructor
 * listens at once and returns only after the connection limit is reached. handleConnection reads
 * the headers, has readPostData store the decoded body after the blank line, then replies with a
 * page that sends the browser two history entries back.
 */
package org.valrorix.veis.impl.core.io.net.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.StringTokenizer;

import org.valrorix.veis.impl.core.io.base.DataBuffer;
import org.valrorix.veis.impl.core.io.base.UtilFile;
import org.valrorix.veis.impl.core.text.html.Document;
import org.valrorix.veis.impl.core.text.html.NodeProcessor;

public class EditorServer extends BaseNetworkServer {

  protected int maxRequestLines = 50;

  public static int port = 9247;

  public EditorServer(int maxConnections) throws Exception {
    super(port, maxConnections);
    exit = false;
    listen();
  }

  @Override
  public void handleConnection(Socket server) {
    try {
      BufferedReader in = SocketUtil.getReader(server);
      PrintWriter out = SocketUtil.getWriter(server);   
      String[] inputLines = new String[maxRequestLines];

      int i = 0;
      // Reading stops at end of stream or at the blank line that ends the headers, and i then
      // indexes that blank line.
      while (i < maxRequestLines) {
        inputLines[i] = in.readLine();
        if (inputLines[i] == null){ break; }
        if (inputLines[i].length() == 0) {
          // Example: the request line and three headers sit at 0 to 3 and the blank line at 4, so
          // the body goes to 5 and i becomes 6, making inputLines[i - 1] the body; for GET it is
          // the last header.
          if (usingPost(inputLines)) {
            readPostData(inputLines, i, in);
            // the decoded post body sits right after the blank line
            i += 2;
          }
          break;
        }
        i++;
      }

      // The reply goes out before the save, so the browser gets the same answer whether or not
      // saving succeeds.
      out.print("HTTP/1.0 200 OK\r\nContent-Type: text/html\r\n\r\n");
      out.println("<html><head><script>history.go(-2)</script></head></html>");
      
      String path = null, content = null;
      if(i > 0 && inputLines[i - 1].indexOf("veispath=") > -1 
          && inputLines[i - 1].indexOf("veiseditor=") > -1 ){
        try {
          // The body is expected as veispath=...&veiseditor=...; 9 and 11 are the lengths of the
          // two keys, and the -1 drops the & before veiseditor.
          path = inputLines[i - 1].substring(inputLines[i - 1].indexOf("veispath=") + 9, 
              inputLines[i - 1].indexOf("veiseditor=") - 1);
          // Only pages under the data folder are edited, so a path outside it is refused.
          File file = new File(path).getCanonicalFile();
          // Canonical form resolves .. segments first, and the trailing separator stops a sibling
          // folder such as data2 from passing the prefix test.
          if(!file.getPath().startsWith(
              new File(new UtilFile().getFolder("data")).getCanonicalPath() + File.separator)) {
            throw new Exception("Path is outside of the data folder: " + path);
          }
          content = inputLines[i - 1].substring(inputLines[i - 1].indexOf("veiseditor=") + 11);
          // The saved bytes are UTF-8, so a declaration such as text/html; charset=iso-8859-1
          // becomes text/html; charset=utf-8.
          content = content.replaceAll("text/html; charset=[\\w-]*", "text/html; charset=utf-8");
          
          Document doc = new Document(content);
          content = new NodeProcessor().getText(doc.getTag()).toString();
          
          DataBuffer buffer = new DataBuffer();
          buffer.saveByte(file, content.getBytes("utf-8"));
        } catch(Exception exp) {
          exp.printStackTrace();
        }
      }
      
      in.close();
      out.close();   
      server.close();
    } catch (Exception exp){
      exp.printStackTrace();
    }
  }

  private boolean usingPost(String[] inputs) {
    return inputs[0].toUpperCase().startsWith("POST");
  }

  private void readPostData(String[] inputs, int i, BufferedReader in)
  throws Exception{
    int contentLength = contentLength(inputs);
    // Content-Length counts the body's UTF-8 bytes, so each char read counts its encoded size.
    StringBuilder postData = new StringBuilder();
    // Example: é counts 2, € counts 3, and each half of a surrogate pair counts 2, so the pair
    // counts 4; reading also stops if the stream ends first.
    for(int read = 0, c; read < contentLength && (c = in.read()) > -1; postData.append((char)c)) {
      read += c < 0x80 ? 1 : c < 0x800 || Character.isSurrogate((char)c) ? 2 : 3;
    }
    String temp = postData.toString();
    
    String[] charsets = {"utf-8", "windows-1252", "iso-8859-1", 
        "iso-8859-13", "iso-8859-15", "iso-8859-2", "iso-8859-3", "iso-8859-4", 
        "iso-8859-5", "iso-8859-6", "iso-8859-7", "iso-8859-8", "iso-8859-9", "us-ascii", 
        "utf-16", "windows-1250", "windows-1251", "windows-1253", "windows-1254", 
        "windows-1255", "windows-1256", "windows-1257", "windows-1258"};
    String strDecode = null;
    // URLDecoder also turns + into spaces. The first charset whose decode does not throw is used,
    // and if all of them throw the body becomes an empty string.
    for(String ele : charsets){
      strDecode = decode(temp,ele);
      if(strDecode != null){
        break;
      }
    }
    if(strDecode == null) strDecode = "";
    inputs[++i] = strDecode;
  }
  
  private String decode(String temp, String charset){
    try{
      return URLDecoder.decode(temp.trim(), charset);
    } catch(Exception exp) {
      return null;
    }
  }

  private int contentLength(String[] inputs) {
    for (int i = 0; i < inputs.length; i++) {
      if (inputs[i].length() == 0) break;
      String input = inputs[i].toUpperCase();
      if (input.startsWith("CONTENT-LENGTH")) {
        return getLength(input);
      }
    }
    return 0;
  }

  private int getLength(String length) {
    // Tokens split on whitespace, so CONTENT-LENGTH: 42 yields 42; with no space after the colon
    // there is no second token, and the exception ends this request's handling.
    StringTokenizer tok = new StringTokenizer(length);
    tok.nextToken();
    return Integer.parseInt(tok.nextToken());
  }
}
