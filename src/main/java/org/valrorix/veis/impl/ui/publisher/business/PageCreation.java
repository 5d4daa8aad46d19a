/*
 * Base for the page builders. It holds the shared HTML head template with its styles, plus the
 * buffer, processor and convert helpers that subclasses use to parse documents and save pages.
 * createDescription renders one document as table rows: a title link, a small source line drawn
 * from the path, then the description, with an image cell when one is given.
 */
package org.valrorix.veis.impl.ui.publisher.business;

import java.io.File;

import org.valrorix.veis.impl.core.io.base.DataBuffer;
import org.valrorix.veis.impl.core.text.codec.UtilConvert;
import org.valrorix.veis.impl.core.text.html.DocumentProcessor;

public class PageCreation extends AccessHtmlFile {
  
  
  /**
   * Opens html, the style block and the centred table, but leaves table, div and html for the
   * caller to close; subclasses append their navigation row to it.
   */
  protected String head = "<html><head>\n<style type=\"text/css\">\n"
    +"a {text-decoration:none; color: #000000}"
    +"a:hover { color:#FF6600;}a:Visited {color: 84689D;}"
    +"\n.title { font-family: 'arial'; font-size: 12.5pt; font-weight: bold; margin-top: 0 }"
    +"\n.des   { font-family: 'Times New Roman'; font-size: 12pt; color: #000000}"
    +"\n.pAuthor { font-family: 'arial'; font-size: 10pt; text-align: Right; font-weight: bold }"
    +"\n.name { font-family: 'arial'; font-size: 9pt; text-align: Right; font-style: italic; }\n\n"
    +"</style>\n"
    +"<meta http-equiv=\"content-type\" content=\"text/head; charset=utf-8\">\n</head>"
    +"<div align=\"center\"><table  valign=\"center\">\n";
  protected DataBuffer buffer = new DataBuffer();
  protected DocumentProcessor processor = new DocumentProcessor();
  protected UtilConvert convert = new UtilConvert(); 
  
  public PageCreation() {
  }
  
  /**
   * Returns the rows, or an empty builder if any step throws. When toURL is true the link is a
   * file URL of the absolute path; otherwise the path is cut to start at its web folder.
   */
  public StringBuilder createDescription(String path, String title, String des,  String img, boolean toURL) { 
    
    try {
      String name = "";
      // The web folder is found case-insensitively; a path without it keeps an empty source line
      // and its full form.
      if (path.toLowerCase().indexOf("web" + File.separator) > -1) {
        name = path.substring(path.toLowerCase().indexOf("web" + File.separator ));
        
        if (!toURL) path = name;
        
        String[] split = name.split(java.util.regex.Pattern.quote(File.separator));
        
        // Only paths at least five segments deep from web get the label. In web/a/b/c/10_30_x.htm,
        // split[4] loses everything from its last underscore and the remaining underscores become
        // colons, giving 10:30, which is joined with b and c.
        if (split.length > 4) {
          // A fifth segment with no underscore makes substring throw, so the whole entry comes
          // back empty.
          split[4] = split[4].substring(0, split[4].lastIndexOf("_"));
          split[4] = split[4].replaceAll("\\_", "\\:");
          
          name = "M\u1EE5c :"+ split[2]+", Ngu\u1ED3n : " +
              split[3]+", Th\u1EDDi \u0111i\u1EC3m t\u1EA3i : "+split[4];
          
          name = convert.deUnicode(name);
        }
        
      }
      
      StringBuilder text = new StringBuilder();
      text.append("<tr><td width=\"100%\" vAlign=\"top\" align=\"left\" colspan= \"2\">\n");
      text.append("<a style=\"text-decoration:none\" href=\"");
      
      if (toURL) {
        text.append(new File(path).toURI().toURL().toString());
      } else {
        text.append(path);
      }
      
      text.append("\" class=\"title\">\n");
      text.append(title);
      text.append(".</a></td></tr>"
          + "<tr>\n<td width=\"100%\" vAlign=\"top\" "
          + "align=\"right\" colspan= \"2\" class=\"name\">\n");
      text.append(name);
      text.append("</td></tr>\n");
      
      if (img != null && !img.equals("")) {
        text.append("<tr><td vAlign =\"top\" align=\"left\">\n"
            + "<img width=\"130\" src=\"");
        // Images starting with http are used as given; others resolve against the folder of path,
        // which is relative when toURL is false.
        if (img.startsWith("http")) text.append(img);
        else text.append(new File(path).getParent() + File.separator +img);
        text.append("\"></td>"
            + "<td vAlign=\"top\" align=\"left\" class=\"des\">\n"
            + "<p align=\"justify\">\n");
        text.append(des);
        text.append(".</p><br></td></tr>\n");
        return text;
      }
      // Without an image, the description spans both columns.
      text.append("<tr><td vAlign=\"top\" align=\"left\" colspan= \"2\" class=\"des\">"
          + "<p align=\"justify\">");
      text.append(des);
      text.append(".</p><br></td></tr>");
      return text;
    } catch (Exception e) {
      
      e.printStackTrace();
    }
    return new StringBuilder("");
  }
}
