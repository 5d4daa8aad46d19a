/*
 * Pulls page information out of a parsed tag list: link values, a title and short description from
 * text pieces, and the first image source. loadResource also edits image tags in place, pointing
 * each src either at an address built from the agent's home URL or at a copy downloaded into a new
 * time-stamped folder. removeScript works on raw text rather than tags.
 */
package org.valrorix.veis.impl.core.text.html;

import java.io.File;
import java.net.URL;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.valrorix.veis.api.core.agent.Agent;
import org.valrorix.veis.impl.core.crawler.AgentConfig;
import org.valrorix.veis.impl.core.io.base.UtilFile;
import org.valrorix.veis.impl.core.io.net.HttpClientImpl;
import org.valrorix.veis.impl.core.io.net.UrlCreation;
import org.valrorix.veis.impl.core.text.check.TagChecker;

public class DocumentProcessor extends DocumentBaseProcessor {
  
  /**
   * The result lists all anchor href values first, then iframe src, frame src and meta url values,
   * each filtered by getValueAttribute.
   */
  public List<String> getLink(List<Tag> tag) throws Exception {
    TagName tagName = new TagName();
    List<String> list = getValueAttribute(tag, tagName.getTag("a"), "href");    
    list.addAll(getValueAttribute(tag, tagName.getTag("iframe"), "src"));
    list.addAll(getValueAttribute(tag, tagName.getTag("frame"), "src"));
    list.addAll(getValueAttribute(tag, tagName.getTag("meta"), "url"));
    return list;
  }
  
  /**
   * Returns the first usable text piece, shortened by subLine with max 80. A leading text piece
   * that is not a comment is returned at once. Text containing "GMT" or "!--", ending in ':', or
   * equal to "&nbsp;" is rejected. An empty list gives "".
   */
  public String getTitle(List<Tag> tag) throws Exception {
    if(tag.size() < 1) return "";

    if(tag.get(0).isContent() && tag.get(0).getValue().indexOf("!--") < 0) return tag.get(0).getValue();
    int i = 1;
    String title = "";
    while (i < tag.size()) {
      // skip the content following an opening tag with id 60
      if(tag.get(i - 1).isOpen() && tag.get(i - 1).isTag(60)) {
        i += 2;
        continue;
      }
      if (!tag.get(i).isContent()) {
        i++;
        continue;
      }
      title = tag.get(i).getValue();
      if(title.indexOf("GMT") > -1) title = "";
      if(title.trim().endsWith(":")) title = "";
      if(title.indexOf("!--") > -1) title = "";
      if(title.trim().equals("&nbsp;")) title = "";
      if(!title.equals("")) break;
      i++;
    }
    return subLine(title, 80);
  }

  /**
   * Uses the same first-piece shortcut and skipping rule as getTitle, but joins text pieces until
   * more than 300 characters are gathered.
   */
  public String getDescription(List<Tag> tag, String title) throws Exception {
    if(tag.size() < 1) return "";
    if(tag.get(0).isContent() && tag.get(0).getValue().indexOf("!--") < 0) return tag.get(0).getValue();
    int i = 1;
    String des = "";
    String line = "";
    while (i < tag.size()) {
      if(tag.get(i - 1).isOpen() && tag.get(i - 1).isTag(60)) {
        i += 2;
        continue;
      }
      if (!tag.get(i).isContent()) {
        i++;
        continue;
      }
      line = tag.get(i).getValue();
      // A piece containing "GMT" or equal to the title adds nothing; other pieces are appended
      // with no separator.
      if(line.indexOf("GMT") > -1) line = "";
      if(line.equals(title)) line = "";
      if(title.indexOf("!--") > -1) line = "";
      i++;
      des += line;
      // For example, pieces of 200 and 150 characters give 350 and stop the loop; subLine cuts
      // only above 350 characters, so this text is returned whole.
      if(des.length() > 300) break;
    }
    return subLine(des, 300);
  }

  /**
   * Returns the first non-blank src of an opening or single tag that TagChecker.isImage accepts;
   * otherwise it returns the last src read, which may be null or blank, or "" when no tag
   * qualified.
   */
  public String getImage(List<Tag> tag) throws Exception {
    String addressImg = "";
    TagChecker checker = new TagChecker();
    for(Tag ele : tag) {      
      if((!ele.isOpen() && !ele.isSingle()) || !checker.isImage(ele.getValue().toLowerCase())) continue;
      addressImg = ele.getAttribute("src");
      if(addressImg == null || addressImg.trim().equals("")) continue;
      break;
    }
    return addressImg;
  }
    
  public String loadResource(List<Tag> tag, Agent agent, 
      HttpClientImpl connection, UrlCreation creation) throws Exception {
    
    TagChecker checker = new TagChecker();
    UtilFile util = new UtilFile();
    // The folder name combines the date, the agent's domain and name, and a time-of-day stamp; the
    // stamp alone also starts the path written into each tag.
    Calendar cal = Calendar.getInstance(Locale.FRANCE);
    String folderImg = String.valueOf(cal.get(Calendar.HOUR)) + "_" + String.valueOf(cal.get(Calendar.MINUTE)) + "_" +
                       String.valueOf(cal.get(Calendar.SECOND)) + "_" + String.valueOf(cal.get(Calendar.MILLISECOND));        
    String folder = util.getFolder("data.web." + String.valueOf(cal.get(Calendar.YEAR)) + "_" + String.valueOf((cal.get(Calendar.MONTH) + 1)) + 
        "_" + String.valueOf(cal.get(Calendar.DAY_OF_MONTH)) + "." + agent.getDomain() + "." + agent.getName() + "." + folderImg);
    int index = 0; 
    URL home = new URL(agent.getHome());
    String iUrl = "";
    for(Tag ele : tag) {
      if((!ele.isOpen() && !ele.isSingle()) || !checker.isImage(ele.getValue().toLowerCase())) continue;
      String addressImg = ele.getAttribute("src");
      if(addressImg == null || addressImg.trim().equals("")) continue;
      addressImg = creation.createURL(agent.getUrl(), addressImg);
      // When LOAD_RESOURCES is false nothing is downloaded: the src is rebuilt from the home URL's
      // host, port and protocol, and index does not advance.
      if(!AgentConfig.LOAD_RESOURCES) {
        iUrl = creation.createURL(home.getHost(), home.getPort(), home.getProtocol(), addressImg);
        ele.replaceAttribute("src", iUrl);
        continue;
      }      
      // Images are numbered from 0 in tag order, so the third downloaded image is saved as 2.jpg,
      // and its tag points at the stamp, a backslash and 2.jpg.
      ele.replaceAttribute("src", folderImg + "\\" + String.valueOf(index) + ".jpg");
      String path = folder + File.separator + String.valueOf(index) + ".jpg";
      connection.loadResource(addressImg, path);
      index++;
    }
    return folder.substring(0,folder.length() - 1);
  }
  
  /**
   * Repeatedly removes the text from the first "<script" through the next "</script>", which is 9
   * characters long. Matching ignores case, and removal stops when either marker is absent.
   */
  public String removeScript(String content) throws Exception {
    int iOpenScript = content.toLowerCase().indexOf("<script");
    // Searching from the opening marker keeps an earlier closing marker from being paired with it.
    int iCloseScript = content.toLowerCase().indexOf("</script>", iOpenScript);
    while(iOpenScript > -1 && iCloseScript > -1) {
      // For example, "a<script>x</script>b" becomes "ab".
      content = content.substring(0,iOpenScript) + content.substring(iCloseScript + 9);
      iOpenScript = content.toLowerCase().indexOf("<script");
      iCloseScript = content.toLowerCase().indexOf("</script>", iOpenScript);
    }
    return content;
  }
  
}
