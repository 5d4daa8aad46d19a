/*
 * Runs a search over a collection's files and writes the matches as paged HTML into the
 * data.temp.search folder, ten per page, reusing the head template and createDescription from
 * PageCreation. loadData clears that folder, lists files down to the given level and filters them
 * with SearchData. It then builds the navigation row and pages much as the collection builder
 * does, but with file URLs as links. It returns the path of the first results page, or of
 * search.htm in data.temp when nothing matched.
 */
package org.valrorix.veis.impl.ui.publisher.business;

import java.io.File;
import java.util.List;

import org.valrorix.veis.api.io.ProgressDialog;
import org.valrorix.veis.impl.core.io.local.SearchData;
import org.valrorix.veis.impl.core.text.html.Document;
import org.valrorix.veis.impl.ui.resources.ResourceManager;

public class SearchPageCreation extends PageCreation {
  
  public SearchPageCreation() {
  }
  
  /**
   * Errors from listing or searching reach the caller; failures to clear the folder, save a page
   * or parse a file are printed and skipped.
   */
  public String loadData(ProgressDialog dlg, String collection, int level, String filter) throws Exception {
    
    // Before the search the dialog shows fixed steps out of 10; it is then reset to count files.
    dlg.setMax(10); 
    
    try {
      // Clearing first means no numbered page from an earlier, longer search remains beside the
      // new ones.
      this.util.deleteFolder(util.getFolder("data.temp.search"));
    } catch (Exception e) {
      e.printStackTrace();
    }
    
    dlg.setValue(2);
    
    dlg.setValue(4);
    
    int count = 0;
    
    dlg.setValue(5);
    
    List<File> list = loadFolder(new File(collection), level);
    
    SearchData data = new SearchData();
    
    list = data.search(filter, list);
    
    dlg.setValue(10);
    dlg.setMax(list.size()); 
    dlg.setValue(0);
    
    int numberPage = 0;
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
    
    head += page;  
       
    StringBuilder html = new StringBuilder();
    html.append(head);
    html.append(
        "<tr><td width=\"100%\" vAlign=\"top\" align=\"center\" colspan= \"2\"> \n");
    html.append(" "+resource.getLabel("page")+" ");
    html.append(String.valueOf(1));
    html.append("</td></tr>\n");
    
    for (count = 0; count < list.size(); count++) {
      dlg.count();
      
      // The same flush as the collection pages: at count 20, 2.htm is saved and page 3 begins,
      // with the file placed in data.temp.search through util.getFile.
      if (count > 0 && count%10 == 0) {
        html.append(page);
        html.append("\n</table></div></html>");
        
        try {
          String path = 
            util.getFile("data.temp.search", String.valueOf(count/10)+".htm");
          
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
      
      try {
        
          Document doc = new Document(list.get(count), null);
          String title = processor.getTitle(doc.getTag());
         // true makes links absolute file URLs, since the pages live in the temp folder, away from
         // the documents.
         html.append(createDescription(list.get(count).getAbsolutePath(),title, 
             processor.getDescription(doc.getTag(), title),
             processor.getImage(doc.getTag()), true));
      } catch (Exception exp) {
        exp.printStackTrace();
      }
    }
    
    // The ceiling again: 23 matches end at count 23 and save 3.htm, while 20 matches save 2.htm.
    // With no matches, lastPage stays 0, a page with only the head is saved as 0.htm, and the
    // method returns search.htm instead.
    int lastPage = (count/10);
    
    if (count > 0 && count%10 != 0) {
      lastPage = (count/10) + 1;
    }
    
    html.append("\n</table></div></html>");
    try {
      String path = 
        util.getFile("data.temp.search",String.valueOf(lastPage)+".htm");
      
      buffer.saveByte(path, html.toString().getBytes("utf-8"));
    } catch (Exception exp) {
      exp.printStackTrace();
    }
    
    if (lastPage > 0) {
      return util.getFile("data.temp.search",String.valueOf(1)+".htm");
    }
    
    return util.getFile("data.temp", "search.htm");
  }
  
}
