package org.valrorix.veis.impl.ui.publisher.layout;

import java.io.File;
import java.util.List;

import org.valrorix.veis.impl.core.io.base.DataBuffer;
import org.valrorix.veis.impl.core.text.codec.UtilConvert;
import org.valrorix.veis.impl.core.text.html.Document;
import org.valrorix.veis.impl.core.text.html.DocumentProcessor;
import org.valrorix.veis.impl.ui.publisher.business.ActionDownloader;

/**
 * Base for page layouts: it gathers files, turns each into an HTML chunk through createDescription
 * and writes pages of ten chunks.
 */
public class SuperLayout extends ActionDownloader {

  protected DataBuffer buffer;
  protected DocumentProcessor processor;
  protected UtilConvert convert;
  /**
   * Sets how often subclasses that read it insert a full-width entry; subclasses override it.
   */
  protected int row = 10;
  protected SuperLayout() {
    this.buffer = new DataBuffer();
    this.processor = new DocumentProcessor();
    this.convert = new UtilConvert();
  }

  public void loadData() {
    List<File> list = loadFolder(new File(folder), level);
    StringBuilder builder = new StringBuilder();
    builder.append(head);
    int onPage = 0;
    // The loop runs one step past the end so the last page is written. An empty list still writes
    // one page holding only head.
    for(int i = 0; i<= list.size(); i++) {
      if(onPage == 10 && i < list.size()){
        saveFile(builder);
        builder = new StringBuilder();
        builder.append(head);
        onPage = 0;
      }
      if(i== list.size()) {
        saveFile(builder);
        break;
      }
      // i counts across all pages, not within one page.
      builder.append(createChunk(list.get(i), i));
      onPage ++;
      // The tab shows page one once the state is 1, so that waits until the page is written: the
      // browser offers to download a file that appears while it loads.
      if(state != 1 && total > 0) state = 1;
    }
  }
  
  /**
   * The default emits nothing; subclasses supply the markup.
   */
  protected StringBuilder createDescription(String path, String title, String des, String img, boolean toURL, int i){
    return new StringBuilder("");
  }
  
  /**
   * Every file is linked as a file URL. A file that fails to parse adds nothing.
   */
  private StringBuilder createChunk(File file, int i){
    String title;
    try {
      Document doc = new Document(file, null);
      title = processor.getTitle(doc.getTag());
      return createDescription(file.getAbsolutePath(), title, processor.getDescription(doc.getTag(), title),
          processor.getImage(doc.getTag()), true, i);
    } catch (Exception e) {
      return new StringBuilder("");
    }
  }
  
  /**
   * Escapes < > " and ' for a value set into a page as text or into a quoted attribute. A null input
   * stays null; ampersands are not escaped, as the values are already HTML text.
   */
  protected static String escapeText(String value) {
    if(value == null) return null;
    StringBuilder out = new StringBuilder(value.length());
    for(int k = 0; k < value.length(); k++) {
      char c = value.charAt(k);
      switch(c) {
        case '<': out.append("&lt;"); break;
        case '>': out.append("&gt;"); break;
        case '"': out.append("&quot;"); break;
        case '\'': out.append("&#39;"); break;
        default: out.append(c);
      }
    }
    return out.toString();
  }
  
  private void saveFile(StringBuilder builder){
    builder.append("\n</table></div></html>");
    try {
      // Pages are numbered from 1, and total advances only after a write succeeds.
      String externalPath = util.getFile("data.temp.web"+id, total+1+".htm");
      buffer.saveByte(externalPath, builder.toString().getBytes("utf-8"));
      total++;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  protected String createTitle(String folder){
    if(folder.toLowerCase().indexOf("web") > -1){
      // Skips "web" plus one separator. A first piece like "1_2_3" is reversed to "3-2-1", and up
      // to three pieces are joined with " / ".
      String name = folder.substring(folder.toLowerCase().indexOf("web") + 4);
      String [] split = name.split(java.util.regex.Pattern.quote(File.separator));
      name = "";
      if(split.length > 0){
        String [] s = split[0].split("\\_");
        if(s.length > 2){
          split[0] = s[2] + "-" + s[1] + "-"+s[0];
        }
        name = split[0];
      }
      if(split.length > 1){
        name += " / "+split[1];
      }
      if(split.length > 2){
        name += " / "+split[2];
      }
      return convert.deUnicode(name);
    }else if(folder.toLowerCase().indexOf("store") > -1){
      // Skips "store" plus one separator and drops the final character.
      String name = folder.substring(folder.toLowerCase().indexOf("store") +6);
      name = convert.deUnicode(name);
      return name.substring(0, name.length() -1);
    }
    return "";
  }
}
