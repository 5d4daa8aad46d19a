/*
 * Drives one publisher tab: it loads a page-creation layout, starts it on a path and shows
 * numbered page files from this tab's temp web location, with save, store, delete, reload, edit
 * and RSS actions on the local file the browser shows. The layout in creation is shared by every
 * action; refreshTempPages reads its state to fill the page combo or show RSS output and resets it
 * to -1 once handled. getSource and loadAgain rely on an address header at the top of page files.
 */
package org.valrorix.veis.impl.ui.publisher;

import java.io.File;
import java.net.URL;
import java.util.prefs.Preferences;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.MessageBox;
import org.valrorix.veis.api.core.agent.Agent;
import org.valrorix.veis.impl.core.io.base.DataBuffer;
import org.valrorix.veis.impl.core.io.base.UtilFile;
import org.valrorix.veis.impl.core.io.local.CSSProperties;
import org.valrorix.veis.impl.core.io.local.ConfigCollection;
import org.valrorix.veis.impl.core.io.net.HttpConnectionImpl;
import org.valrorix.veis.impl.core.io.net.server.EditorServer;
import org.valrorix.veis.impl.core.text.codec.UtilConvert;
import org.valrorix.veis.impl.core.text.html.Document;
import org.valrorix.veis.impl.core.text.html.NodeProcessor;
import org.valrorix.veis.impl.ui.publisher.action.RSSSaveEvent;
import org.valrorix.veis.impl.ui.publisher.action.RSSSaveListener;
import org.valrorix.veis.impl.ui.publisher.action.StoreEvent;
import org.valrorix.veis.impl.ui.publisher.action.StoreListener;
import org.valrorix.veis.impl.ui.publisher.business.AbstractPageCreation;
import org.valrorix.veis.impl.ui.publisher.business.AccessHtmlFile;
import org.valrorix.veis.impl.ui.publisher.layout.DefaultLayout;
import org.valrorix.veis.impl.ui.resources.ResourceManager;
import org.valrorix.veis.impl.ui.spider.SpiderService;

public class BrowserImpl extends BrowserAction {
  
  /**
   * Layout doing the page, save, store and RSS work; changeLayout swaps it and setID keeps its id
   * equal to this tab's.
   */
  private AbstractPageCreation creation;
  /**
   * True once page 1 was shown during state 1, so repeated state-1 refreshes only rebuild the
   * list; setPath and state 2 clear it.
   */
  private boolean refreshed = false;
  
  public BrowserImpl(Composite parent, int style, String id, CTabItem tabItem){
    super(parent, style, tabItem);
    // The id must be set first, because both branches below pass it to creation.setID.
    this.id = id;
    
    // The class name is the CSS layout value plus Layout; a missing value gives DefaultLayout,
    // which is also the fallback for any load, create or cast failure.
    try{
      CSSProperties css = new CSSProperties();
      String c = css.get("layout");
      if(c == null) c = "Default";
      Class<?> clazz = Class.forName("org.valrorix.veis.impl.ui.publisher.layout." + c +"Layout");
      creation = (AbstractPageCreation) clazz.newInstance();
      creation.setID(this.id);
    }catch(Exception ex){
            
      ex.printStackTrace();
      creation = new DefaultLayout();
      creation.setID(this.id);
    }
  }
  
  public String getPath() { return path; }
  
  public int getLevel() {return level; }
  
  /**
   * Clearing refreshed lets the next state-1 refresh jump to page 1 for the new path.
   */
  public void setPath(String newPath, int level){
    this.path = newPath;
    this.level = level;
    
    refreshed = false;
    ResourceManager resource = new ResourceManager("veis");
    setTitle(resource.getLabel("run"));
    creation.start(path, this.level);
  }
  
  public void refreshTempPages(){
    // States below 1, including the -1 set after handling, leave the combo untouched.
    if(creation.getState() < 1) return;
    // State 1 is not reset here, so every call while it lasts rebuilds the list, showing page 1
    // only on the first.
    if(creation.getState() == 1){
      cboPage.removeAll();
      for(int i =0; i < creation.getTotal(); i++)
        cboPage.add(String.valueOf((i+1)));
      if(!refreshed){
        cboPage.select(0);
        viewPage(1);
        refreshed = true;
      }
      return;
    }
    
    if(creation.getState() == 2){
      // Using a disposed SWT widget throws, so the update is dropped once the combo is gone.
      if(cboPage.isDisposed()) return;
      cboPage.removeAll();
      // With 3 pages the items read "1 / 3", "2 / 3", "3 / 3"; resetting to -1 below makes this
      // branch run once.
      for(int i =0; i < creation.getTotal(); i++)
        cboPage.add(String.valueOf((i+1))+" / "+String.valueOf(creation.getTotal()));
      cboPage.select(0);
      viewPage(1);
      creation.setState(-1);
      refreshed = false;
    }
    
    // State 4 shows the RSS file and its deUnicode title, then resets to -1.
    if(creation.getState() == 4){
      setRSSData(creation.getPathDataRSS());
      UtilConvert convert = new UtilConvert();
      setTitle(convert.deUnicode(creation.getTitleRSS()));
      creation.setState(-1);
    }
    
  }
  
  protected void selectedPage(){
    // Combo index 0 maps to page file 1.htm.
    viewPage(cboPage.getSelectionIndex()+1);
   }
  
  protected void nextPage(){
    int i = cboPage.getSelectionIndex()+1;
    // At the last item nothing happens, so paging never wraps.
    if(i >= cboPage.getItemCount())
      return;
    cboPage.select(i);
    selectedPage();
  }
  
  protected void previousPage(){
    int i = cboPage.getSelectionIndex() -1;
    if(i < 0) return;
    cboPage.select(i);
    selectedPage();
  }
  
  
  protected void viewPage(int page){
    // Page n is file n.htm for this tab's id: id 3, page 2 asks UtilFile for 2.htm in
    // data.temp.web3. Errors are printed and the current page stays.
    try{
      File file = new File(new UtilFile().getFile("data.temp.web"+id, String.valueOf(page)+".htm"));
      browser.setUrl(file.toURI().toURL().toString());
    }catch(Exception ex){
      ex.printStackTrace();
    }      
  }
  
  protected void backPage(){
    if(browser.isBackEnabled())
      browser.back();
  }
  
  protected void forwardPage(){
    // Without forward history, forward moves to the next generated page instead.
    if(browser.isForwardEnabled()){
      browser.forward();
      return;
    }
    nextPage();
  }
  
  protected void stopPage(){
    browser.stop();
    progressBar.setSelection(0);
    progressBar.setVisible(false); 
  }
  
  protected void updatePage(){
    // A URL containing both temp and web counts as a generated page: pages are rebuilt via setPath
    // when a level is set and the old index is reselected if still in range; other pages are
    // reloaded by the browser.
    String url = browser.getUrl();
    int i = url.indexOf("temp");
    if( i > -1){
      i = url.indexOf("web");
      if(i > -1){
        i = cboPage.getSelectionIndex();
        if(level > -1) setPath(path, level);
        if(i >= cboPage.getItemCount()) return;
        cboPage.select(i);
        selectedPage();
        return;
      }  
    }
    browser.refresh();
    progressBar.setSelection(0);
    progressBar.setVisible(true);
    
  }
  
  protected void saveContent(){
    try{
      // new File(URI) throws for non-file URIs, so only a local file gets past here; the exception
      // is just printed.
      URL url = new URL(browser.getUrl());
      File input = new File(url.toURI());
      
      // The chosen folder is remembered in user preferences and opens the dialog next time; open
      // returns null on cancel.
      Preferences prefs = Preferences.userNodeForPackage(this
          .getClass());
      String savePath = prefs.get("path", "");
      FileDialog dialog = new FileDialog(getShell(), SWT.SAVE);
      if (savePath != null) dialog.setFilterPath(savePath);
      savePath = dialog.open();
      
      if (savePath != null) prefs.put("path", savePath);
      
      if (savePath == null || savePath.trim().equals("")) return;
      
      creation.startSaveContent(savePath, input.getAbsolutePath());
      
    }catch(Exception ex){
      ex.printStackTrace();
    }
  }
  
  protected void saveImage(){
    // Same flow as saveContent, handing the file to startSaveImage.
    try{
      URL url = new URL(browser.getUrl());
      File input = new File(url.toURI());
      
      Preferences prefs = Preferences.userNodeForPackage(this
          .getClass());
      String savePath = prefs.get("path", "");
      FileDialog dialog = new FileDialog(getShell(), SWT.SAVE);
      if (savePath != null) dialog.setFilterPath(savePath);
      savePath = dialog.open();
      
      if (savePath != null) prefs.put("path", savePath);
      
      if (savePath == null || savePath.trim().equals("")) return;
      creation.startSaveImage(savePath, input.getAbsolutePath());
      
    }catch(Exception ex){
      ex.printStackTrace();
    }
  }
  
  protected void saveStore(){
   
    try{
      URL url = new URL(browser.getUrl());
      File input = new File(url.toURI());
      // indexOf below 1 rejects paths without data/web/ and those starting with it, so only files
      // inside such a folder are stored.
      if(input.getAbsolutePath().indexOf("data"+ File.separator+"web"+ File.separator) < 1) 
        return;
      
      StoreDialogViewer viewer = new StoreDialogViewer(getShell()); 
      // The private overload reads the browser URL when the dialog reports, not when it opened.
      viewer.addStoreListener(new StoreListener() {
        public void store(StoreEvent evt) {
          saveStore(evt.getPath());
        }
      });
    }catch(Exception ex){
      ex.printStackTrace();
    }
  }
  
  private void saveStore(String storePath){
    creation.startSaveToStore(storePath, browser.getUrl());   
  }
  
  
  protected void deleteContent(){
    // After confirmation, deletes the page file and the folder named like it without .htm, e.g.
    // 5.htm and 5, then rebuilds pages and reselects the old index if in range.
    try{
      URL url = new URL(browser.getUrl());
      File input = new File(url.toURI());
      
      MessageBox msg = new MessageBox(getShell(), SWT.YES|SWT.NO|
          SWT.APPLICATION_MODAL);
      ResourceManager resource = new ResourceManager("veis");
      msg.setMessage(resource.getLabel(this.getClass().getName()+".msgAlertDelete"));
      
      if(msg.open() == SWT.NO) return;
      
      input.delete();
      
      String f = input.getAbsolutePath();
      f = f.substring(0, f.indexOf(".htm"));
      UtilFile util = new UtilFile();
      util.deleteFolder(f);
      
      int i = cboPage.getSelectionIndex();
      if(level > -1) setPath(path, level);
      
      if(i >= cboPage.getItemCount()) return;
      cboPage.select(i);
      selectedPage();
      
    }catch(Exception ex){
      ex.printStackTrace();
    }
  }
  
  protected void viewSource(){
    // Navigates to the address in the page file's header; failures are ignored.
    try{
      String address = getSource();
      if(address == null) return;
      browser.setUrl(address);
    }catch(Exception e){}
  }
  
  /**
   * Refetches the recorded address of a saved page and rewrites that file in place with a fresh
   * header.
   */
  protected void loadAgain(){
    
    try{
      URL url = new URL(browser.getUrl());
      File input = new File(url.toURI());
      String path = input.getAbsolutePath();
      if(input.getAbsolutePath().indexOf("data"+ File.separator+"web"+ File.separator) < 1)
        return;
      
      String name = input.getAbsolutePath();
      
      // The +9 skips data, separator, web, separator; for a/b/c/1.htm the agent is looked up with
      // domain b and name c.
      path = path.substring(path.indexOf("data"+File.separator+"web"+ File.separator)+9);
      String segments[] = path.split(Pattern.quote(File.separator));
      if(segments.length < 3) return;
      
      ConfigCollection config = new ConfigCollection();
      Agent agent = config.getAgent(segments[1], segments[2]);
      
      String address = getSource();
      if(address == null) return;
      
      // The agent's URL is overwritten with the recorded address, which is what gets fetched.
      agent.setUrl(address);
      HttpConnectionImpl connection = new HttpConnectionImpl();
      byte[] bytes = connection.loadContent(agent.getUrl());
      
      String c = agent.getCharset();
      // An empty or missing response leaves the page file unchanged.
      if(bytes == null || bytes.length < 1) return;
      
      Document doc = new Document(bytes, c);
      NodeProcessor nodeProcessor = new NodeProcessor();
      doc = nodeProcessor.getDocument(doc, agent.getAdd());
      
      if(name.indexOf(".htm") < 0) return;
      
      AccessHtmlFile access = new AccessHtmlFile();
      path = name.substring(0, name.indexOf(".htm"));
      // Image loading gets the page path without .htm, the same folder deleteContent removes.
      access.loadImageAgain(doc.getTag(), path);
      
      String content = nodeProcessor.getText(doc.getTag()).toString();
      // getSource splits on "--", so "<!--X-->" yields X; the header must stay first, and an
      // address containing "--" comes back cut there.
      content = "<!--"+address+"-->"
          + "\n<meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\">\n"
          + content;
      DataBuffer buffer = new DataBuffer();
      buffer.saveByte(input.getAbsoluteFile(), content.getBytes("utf-8"));
    }catch(Exception ex){
      ex.printStackTrace();
    }
  }
  
  private String getSource(){
    // Null when the file is missing, outside data/web, has no "--" or fails to load.
    try{
      DataBuffer buffer = new DataBuffer();
      URL url = new URL(browser.getUrl());
      File input = new File(url.toURI());
      
      if(!input.exists()) return null;
      
      if(input.getAbsolutePath().indexOf("data"+ File.separator+"web"+ File.separator) < 1) 
        return null;
      String content = new String(buffer.loadByte(input), "utf-8"); 
      String [] split = content.split("--");
      if(split.length < 2) return null;
      return split[1];
    }catch(Exception ex){
      ex.printStackTrace();
    }
    return null;
  }
  
  protected void runProgram(String name){
    // An existing file starts as a process with no arguments and unread output; otherwise a name
    // containing spider constructs a SpiderService.
    File file = new File(name);
    try{
      if(file.exists()){
        ProcessBuilder pro = new ProcessBuilder(name);
        pro.start();
      }else if(name.indexOf("spider") > -1){
        new SpiderService();
      }
    }catch(Exception ex){
      ex.printStackTrace();
    }    
  }

  
  protected void editContent(){
    // The editor page goes to editor<id>.html in the temp script location; its form posts to the
    // local EditorServer port with the edited file's absolute path in veispath.
    try{
      URL url = new URL(browser.getUrl());
      File input = new File(url.toURI());  
      DataBuffer buffer = new DataBuffer();
      String content = new String(buffer.loadByte(input), "utf-8");
      
      UtilFile util = new UtilFile();
      String path = util.getFile("data.temp.script", "editor"+id +".html");
  
      // Content lands in a single-quoted script string and the path in a double-quoted attribute,
      // so each gets its own escaper.
      String html = "<html>"+
        " <head>"+
        "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">"+
        "<meta name=\"robots\" content=\"noindex, nofollow\">"+
        "<link href=\"../sample.css\" rel=\"stylesheet\" type=\"text/css\" />"+
        "<script type=\"text/javascript\" src=\"fckeditor.js\"></script>"+
        "</head>"+
        "<body><form action=\"http://127.0.0.1:"+EditorServer.port+"\" method=\"post\" >"+
        "<input type=\"hidden\" name=\"veispath\" value=\""+escapeAttribute(input.getAbsolutePath())+"\">"+
        "<script type=\"text/javascript\">"+
          "var sBasePath = document.location.pathname.substring(0,document.location.pathname.lastIndexOf('_samples')) ;"+
          " var oFCKeditor = new FCKeditor( 'veiseditor' ) ;"+
          "oFCKeditor.BasePath = sBasePath ;"+
          "oFCKeditor.Height = 500 ;"+
          "oFCKeditor.Value  = '" + escapeScriptString(content) + "' ;"+
          "oFCKeditor.Create() ;"+
        "</script><br>"+
        "</form></body></html>";
            
      buffer.saveByte(path, html.getBytes("utf-8"));
      
      File file = new File(path);
      browser.setUrl(file.toURI().toURL().toString());
      // The server starts on a new thread that rechecks the flag; the editor page is already
      // loading, so the server may not be listening yet.
      if(EditorServer.exit) {
        new Thread(){
          public void run(){
            if(EditorServer.exit){
              try{
                new EditorServer(0);
              }catch(Exception ex){
                ex.printStackTrace();
              }
            }
          }
        }.start();
      }
    }catch(Exception ex){
      ex.printStackTrace();
    }
    
  }
  
  private static String escapeScriptString(String value) {
    StringBuilder builder = new StringBuilder(value.length() + 16);
    for(int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        case '\\': builder.append("\\\\"); break;
        case '\'': builder.append("\\'"); break;
        case '"': builder.append("\\\""); break;
        case '<': builder.append("\\x3C"); break;
        case '>': builder.append("\\x3E"); break;
        case '&': builder.append("\\x26"); break;
        default:
          if(c < 0x20 || c == 0x2028 || c == 0x2029) {
            builder.append(String.format("\\u%04x", (int) c));
          } else {
            builder.append(c);
          }
      }
    }
    return builder.toString();
  }
  
  /**
   * Escapes text for a double-quoted HTML attribute. Characters are handled one at a time, so an
   * existing "&amp;" becomes "&amp;amp;".
   */
  private static String escapeAttribute(String value) {
    StringBuilder builder = new StringBuilder(value.length() + 16);
    for(int i = 0; i < value.length(); i++) {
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

  
  /**
   * Nothing happens once the browser is disposed.
   */
  protected void setRSSData(String fileName){
    
    try{
      File f = new File(fileName);
      
      if(browser.isDisposed()) return;
      browser.setUrl(f.toURI().toURL().toString());      
    }catch(Exception ex){
      ex.printStackTrace();
    }     
  }
  
  /**
   * The title reads the run label, two spaces, the given title and three dots while the layout
   * starts.
   */
  protected void setRSS(String path, boolean refresh, String title){
    ResourceManager resource = new ResourceManager("veis");
    setTitle(resource.getLabel("run")+"  " +title+"...");
    creation.startRSS(path, refresh, title);
  }
  

  protected void selectLayout(){
    // Saving in the layout dialog swaps in the chosen layout.
    new LayoutDialog(getShell()).addSaveListener(new RSSSaveListener() {
      public void save(RSSSaveEvent evt) {
        changeLayout();
      }
    });
  }
  
  /**
   * Rebuilds the layout as the constructor does, without printing failures, then updatePage
   * rebuilds or reloads the current page.
   */
  public void changeLayout(){
    try{
      CSSProperties css = new CSSProperties();
      String c = css.get("layout");
      if(c == null) c = "Default";
      Class<?> clazz = Class.forName("org.valrorix.veis.impl.ui.publisher.layout." + c +"Layout");
      creation = (AbstractPageCreation) clazz.newInstance();
      creation.setID(id);
    }catch(Exception ex){
      creation = new DefaultLayout(); 
      creation.setID(id);
    }
    updatePage();
  }

  
  /**
   * viewPage and editContent build file names from this id, so both ids must match.
   */
  public void setID(String id) {
    this.id = id;
    creation.setID(id);
  }
  
  protected String getAddress(){
    return address;
  }
  
  protected void setTabItem(CTabItem item){
    tabItem = item;
  }
  
  /**
   * Local data paths and the editor server address are ignored, keeping the old label; a disposed
   * tab item makes this view dispose itself instead.
   */
  protected void setTitle(String title){
    if(title.indexOf("data"+File.separator+"web") > -1) return;
    if(title.indexOf("data"+File.separator+"store") > -1) return;
    if(title.indexOf("data"+File.separator+"temp") > -1) return;
    if(title.indexOf("127.0.0.1:" + EditorServer.port) > -1) return;
    if(tabItem.isDisposed()){
      dispose();
      return;
    }
    tabItem.setText(title);
    tabItem.setToolTipText(title);
  }
  
}
