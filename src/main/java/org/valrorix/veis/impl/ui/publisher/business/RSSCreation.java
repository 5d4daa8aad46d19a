/*
 * Turns a configured RSS feed into a cached HTML page for display. saveRSS maps the feed's
 * settings path to a cache file. Only when that file is missing, empty or older than ten minutes,
 * or refreshRSS is set, does it fetch the feed with getChannel and render it through getContent
 * and getHtmlText. Afterwards it points pathDataRSS at the cache file and clears refreshRSS,
 * whether or not a fetch happened. Titles and links are escaped before they go into the page.
 */
package org.valrorix.veis.impl.ui.publisher.business;

import com.sun.syndication.feed.synd.SyndContent;
import com.sun.syndication.feed.synd.SyndEntry;
import com.sun.syndication.feed.synd.SyndFeed;
import com.sun.syndication.io.SyndFeedInput;
import com.sun.syndication.io.XmlReader;

import java.io.File;
import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.valrorix.veis.impl.core.io.base.DataBuffer;
import org.valrorix.veis.impl.core.io.local.RSSProperties;

public class RSSCreation extends AbstractPageCreation {
 
  @Override
  protected void saveRSS() {
    
    try {
      
      File f = new File(pathRSS);
      // The cache name joins the settings file's parent folder name with its own name, so
      // news/feed.prop becomes news.feed.prop and feeds with the same file name in different
      // folders stay apart.
      String name = f.getParentFile().getName() + "." +f.getName();
      String cachePath = util.getFile("data.temp.rss", name);
      f = new File(cachePath);
      
      // For a missing file lastModified returns 0, so age is huge and the refresh runs anyway.
      long age = System.currentTimeMillis() - f.lastModified();
      
      // Ten minutes is 600000 ms.
      if (!f.exists() || age >= (10*60*1000) || f.length() == 0 || this.refreshRSS) {
        
        SyndFeed channel = getChannel(pathRSS);
        // A feed that cannot be fetched leaves the page cached before it.
        if (channel != null || f.length() == 0) {
          // When the fetch failed and the cache is empty, getContent gets null. Its entry loop
          // throws and is caught, and a page with no entries is saved, so the file is no longer
          // empty.
          String content = getContent(channel);
          DataBuffer buffer = new DataBuffer();
          buffer.saveByte(cachePath, content.getBytes("utf-8"));
        }
      } 
      pathDataRSS = cachePath;
      refreshRSS = false;
    } catch (Exception e) {
      
      e.printStackTrace();
    }
  }
  
  /**
   * Reads the feed's URL under the key URL from the properties loaded for path and parses the feed
   * with Rome. Any failure, including a missing URL key, is printed and yields null.
   */
  private SyndFeed getChannel(String path){
    
    try {
      RSSProperties io = new RSSProperties();
      Properties p = io.get(path);
      SyndFeedInput input = new SyndFeedInput();
      try (XmlReader reader = new XmlReader(new URL(p.get("URL").toString()))) {
        return input.build(reader);
      }
    } catch (Exception e) {
      
      e.printStackTrace();
    }
    return null;
  }
  
  /**
   * Builds the whole page from the same style header the page builders use, with one block of rows
   * per entry in feed order. An error partway through keeps the entries added so far and still
   * closes the page.
   */
  private String getContent(SyndFeed channel) {
    String html = "<html><head>\n<style type=\"text/css\">\n"
      +"a {text-decoration:none; color: #000000}"
      +"a:hover { color:#FF6600;}a:Visited {color: 84689D;}"
      +"\n.title { font-family: 'arial'; font-size: 12.5pt; font-weight: bold; margin-top: 0 }"
      +"\n.des   { font-family: 'Times New Roman'; font-size: 12pt; color: #000000}"
      +"\n.pAuthor { font-family: 'arial'; font-size: 10pt; text-align: Right; font-weight: bold }"
      +"\n.name { font-family: 'arial'; font-size: 9pt; text-align: Right; font-style: italic; }\n\n"
      +"</style>\n"
      +"<meta http-equiv=\"content-type\" content=\"text/head; charset=utf-8\">\n</head>"
      +"<div align=\"center\"><table  valign=\"center\">\n";
      
    try {
      List<SyndEntry> list = channel.getEntries();
      
      for (int i = 0; i < list.size(); i++) {
       
          html += getHtmlText(list.get(i).getTitle(), list.get(i).getLink(), list.get(i)
              .getPublishedDate(), list.get(i).getDescription());
      }
    } catch (Exception e) {
      
      e.printStackTrace();
    }
    html += "</table></div></body></html>";
    
    return html;
  }
  
  /**
   * Each entry becomes a linked title, then the published date when present, then the
   * description's value followed by a period.
   */
  private String getHtmlText(String title, String url, Date time, SyndContent des) {
    
    String text = "<tr><td width=\"100%\" vAlign=\"top\" align=\"left\" colspan= \"2\">\n"
      + "<a style=\"text-decoration:none\" href=\"" + escapeHtml(url) +"\" "
      + "class=\"title\">\n"+ escapeHtml(title) + ".</a>" +
          "</td></tr><tr>\n<td width=\"100%\" vAlign=\"top\" align=\"right\" "
      + "colspan= \"2\" class=\"name\">\n";
    if (time != null) text += time.toString();
    text += "</td></tr>\n<tr><td vAlign=\"top\" align=\"left\" "
      + "colspan= \"2\" class=\"des\"><p align=\"justify\">";
    if (des != null) text += des.getValue();
    text += ".</p><br></td></tr>";
    return text;
  }
  
  /**
   * Replaces the five HTML-special characters with entities; for example, a<b & "c" becomes a&lt;b
   * &amp; &quot;c&quot;. null is returned as null, which the concatenation above renders as the
   * text null.
   */
  private static String escapeHtml(String value) {
    if (value == null) return null;
    StringBuilder builder = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        case '&': builder.append("&amp;"); break;
        case '<': builder.append("&lt;"); break;
        case '>': builder.append("&gt;"); break;
        case '"': builder.append("&quot;"); break;
        case '\'': builder.append("&#39;"); break;
        default: builder.append(c);
      }
    }
    return builder.toString();
  }
  
}
