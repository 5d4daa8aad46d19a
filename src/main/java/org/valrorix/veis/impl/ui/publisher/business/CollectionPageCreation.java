/*
 * Builds a paged HTML index of the documents under a collection's web folder, with ten entries per
 * page, saved as 1.htm, 2.htm and so on in the collection folder. loadData lists the files and
 * appends a row of page links to the inherited head template. It then walks the list, turning each
 * file into an entry through the processor and createDescription, and flushes a page after every
 * ten entries. The progress dialog advances once per file, and the method returns the number of
 * pages written.
 */
package org.valrorix.veis.impl.ui.publisher.business;

import java.io.File;
import java.util.List;

import org.valrorix.veis.api.io.ProgressDialog;
import org.valrorix.veis.impl.core.text.html.Document;
import org.valrorix.veis.impl.ui.resources.ResourceManager;

public class CollectionPageCreation extends PageCreation {

  
  public CollectionPageCreation() {
  }
  
  /**
   * Returns the page count, or 0 when the folder lists no files and nothing is written.
   */
  public int loadData(ProgressDialog dlg, String collection) {
    
    int count = 0;
    
    List<File> list = loadFolder(new File(collection+File.separator+"web"), 0);
    int numberPage = 0;
    // The page count is the ceiling of size/10: 23 files give 3 pages and 20 give 2.
    if (list.size()%10 == 0) {
      numberPage = list.size()/10; 
    }
    else {
      numberPage = list.size()/10 + 1;
    }
    
    StringBuilder page = new StringBuilder();
    page.append("<tr><td width=\"100%\" vAlign=\"top\" align=\"left\" colspan= \"2\">\n ");
    ResourceManager resource = new ResourceManager("veis");
    page.append("<br>"+resource.getLabel("page")+" &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
    
    for (count = 0; count < numberPage; count++) {
      page.append("<a style=\"text-decoration:none\" href=\"");
      page.append(String.valueOf(count+1));
      page.append(".htm\" >\n");
      page.append(String.valueOf(count+1));
      page.append("</a>&nbsp; , &nbsp;&nbsp;");
    }
    page.append("<br></td></tr>\n");
    
    // The navigation row becomes part of head, so every page written below starts with it and also
    // ends with it.
    head += page;  
    
    dlg.setMax(list.size()); 
    dlg.setValue(0);
    
    StringBuilder html = new StringBuilder();
    html.append(head);
    html.append(
        "<tr><td width=\"100%\" vAlign=\"top\" align=\"center\" colspan= \"2\"> \n");
    html.append(" "+resource.getLabel("page")+" ");
    html.append(String.valueOf(1));
    html.append("</td></tr>\n");
    
    for (count = 0; count < list.size(); count++) {
      dlg.count();
      
      // At 10, 20 and so on, the filled page is closed and saved as count/10.htm before entry
      // count opens a new page numbered count/10+1; at count 10, 1.htm is saved and page 2 begins.
      if (count > 0 && count%10 == 0) {
        html.append(page);
        html.append("</table></div></html>");
        
        try {
          String path = collection + File.separator + String.valueOf((count/10))+".htm";
          
          buffer.saveByte(path, html.toString().getBytes("utf-8"));
        } catch (Exception exp) {
          exp.printStackTrace();
        }
        
        
        
        
        html = new StringBuilder();
        html.append(head);
        
        html.append("<tr><td width=\"100%\""); 
        html.append(" vAlign=\"top\" align=\"center\" colspan= \"2\">\n ");
        html.append(" "+resource.getLabel("page")+" ");
        html.append(String.valueOf(count/10+1) ) ;
        html.append("</td></tr>");
      }
      
      // A file that fails to parse is printed and skipped, yet it still takes one of the page's
      // ten slots.
      try {
        
          Document doc = new Document(list.get(count), null);
          String title = processor.getTitle(doc.getTag());
          // false keeps links relative, starting at the web folder, since the pages sit beside
          // that folder in the collection folder.
          html.append(createDescription(list.get(count).getAbsolutePath(),title, processor
              .getDescription(doc.getTag(), title),  
              processor.getImage(doc.getTag()), false));
      } catch (Exception exp) {
        exp.printStackTrace();
      }
     
      
    }
    if (count > 0) {
      // the last page is still unsaved, whether full or not
      int lastPage = count%10 == 0 ? count/10 : (count/10)+1;
      html.append(page);
      html.append("</table></div></html>");
      try {
        String path = collection + File.separator + String.valueOf(lastPage)+".htm";
        
        
        buffer.saveByte(path, html.toString().getBytes("utf-8"));
      } catch (Exception exp) {
        exp.printStackTrace();
      }
      
      return lastPage;
    }
    return count/10;
  }
}
