/*
 * Fills in the action hooks of the window that SpiderViewer builds. The agent table is rebuilt
 * from LoadCollection after every add, remove, clear or favorite change. Selecting a row renders
 * that agent's saved pages for the current day into the browser as a linked list. Each config
 * method flips one AgentConfig flag and persists the new state through SystemProperties, while
 * setSpeed only stores a thread count. setStatusLoading is called from outside with per-thread
 * status text and keeps the working row highlighted, and each action catches and prints its own
 * exceptions instead of passing them on.
 */
package org.valrorix.veis.impl.ui.spider;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;
import org.valrorix.veis.impl.core.crawler.AgentConfig;
import org.valrorix.veis.impl.core.io.base.UtilFile;
import org.valrorix.veis.impl.core.io.filter.HtmlFilter;
import org.valrorix.veis.impl.core.io.local.FavoritesCollection;
import org.valrorix.veis.impl.core.io.local.LoadCollection;
import org.valrorix.veis.impl.core.io.local.SystemProperties;
import org.valrorix.veis.impl.core.text.codec.UtilConvert;
import org.valrorix.veis.impl.core.text.html.Document;
import org.valrorix.veis.impl.core.text.html.DocumentProcessor;
import org.valrorix.veis.impl.core.text.html.NodeProcessor;
import org.valrorix.veis.impl.ui.resources.ResourceManager;
import org.valrorix.veis.impl.ui.spider.action.AgentAddEvent;
import org.valrorix.veis.impl.ui.spider.action.AgentAddListener;
import org.valrorix.veis.impl.ui.spider.action.FavoritesAddEvent;
import org.valrorix.veis.impl.ui.spider.action.FavoritesAddListener;
import org.valrorix.veis.impl.ui.spider.action.FavoritesInputEvent;
import org.valrorix.veis.impl.ui.spider.action.FavoritesInputListener;
import org.valrorix.veis.impl.ui.spider.action.FavoritesSaveEvent;
import org.valrorix.veis.impl.ui.spider.action.FavoritesSaveListener;
import org.valrorix.veis.impl.ui.widget.action.DialogInputEvent;
import org.valrorix.veis.impl.ui.widget.action.DialogInputListener;

public class SpiderImpl  extends SpiderViewer {

  /**
   * Row index last painted blue, or -1 when none. It is compared with AgentConfig.CURRENT_THREAD
   * so the colors change only when the crawler moves to another row.
   */
  int current_thread = -1;

  /**
   * One font for every row. The first loadAgent runs inside the superclass constructor, so this has
   * no initializer; it is made there once and disposed with the table.
   */
  private Font rowFont;

  public SpiderImpl(Display display) {
    super(display);
  }

  public void setImage(Image img) {
    shell.setImage(img);
  }

  /**
   * Works as a toggle. A non-blank stored LOAD_RESOURCES means the option is on, so it is switched
   * off and stored as blank. A missing or blank value switches it on and stores "true". The
   * persisted value and AgentConfig.LOAD_RESOURCES change together, while SWT flips the menu check
   * mark by itself.
   */
  protected void configLoadResource() {
    try {
      SystemProperties properties = new SystemProperties();
      Properties p = properties.get();
      if(p.getProperty("LOAD_RESOURCES") != null  && 
          !p.getProperty("LOAD_RESOURCES").trim().equals("")) {
        AgentConfig.LOAD_RESOURCES = false;
        properties.set("LOAD_RESOURCES", "");
      } else {
        AgentConfig.LOAD_RESOURCES = true;
        properties.set("LOAD_RESOURCES","true");
      }
    } catch(Exception exp) {exp.printStackTrace();}
  }

  /**
   * Same toggle as configLoadResource, applied to the stored REMOVE_SCRIPT value and
   * AgentConfig.REMOVE_SCRIPT.
   */
  protected void configRemoveScript() {
    try {
      SystemProperties properties = new SystemProperties();
      Properties p = properties.get();
      if(p.getProperty("REMOVE_SCRIPT") != null  && 
          !p.getProperty("REMOVE_SCRIPT").trim().equals("")) {
        AgentConfig.REMOVE_SCRIPT = false;
        properties.set("REMOVE_SCRIPT","");
      } else {
        AgentConfig.REMOVE_SCRIPT = true;
        properties.set("REMOVE_SCRIPT","true");
      }
    } catch(Exception exp) {exp.printStackTrace();}
  }

  /**
   * Same toggle again, this time for SAVE_ORDER, which the menu shows as the save-order item.
   */
  protected void configSaveThread() {
    try {
      SystemProperties properties = new SystemProperties();
      Properties p = properties.get();
      if(p.getProperty("SAVE_ORDER") != null  && !p.getProperty("SAVE_ORDER").trim().equals("")) {
        AgentConfig.SAVE_ORDER = false;
        properties.set("SAVE_ORDER","");
      } else {
        AgentConfig.SAVE_ORDER = true;
        properties.set("SAVE_ORDER","true");
      }
    } catch(Exception exp) {exp.printStackTrace();}
  }

  /**
   * Opens the speed dialog. The typed value reaches setSpeed(String) only when the dialog fires
   * its entered event.
   */
  protected void setSpeed() {
    SpeedInputViewer speed = new SpeedInputViewer(shell);
    speed.addListener(new DialogInputListener() {

      public void entered(DialogInputEvent evt) {
        setSpeed(evt.getText());    
      }
    });
  } 

  /**
   * Stores the thread count as TOTAL_THREAD, and numbers outside 1 to 10 become 3, so "12" is
   * saved as 3 and "7" as 7. Text that is not a number throws before anything is stored, and no
   * message appears. AgentConfig.TOTAL_THREAD itself is not changed here, so the status labels of
   * the open window keep their count.
   */
  private void setSpeed(String value){
    try {
      int iv = Integer.parseInt(value);
      if(iv < 1 || iv > 10) iv = 3;
      SystemProperties properties = new SystemProperties();
      properties.set("TOTAL_THREAD", String.valueOf(iv));
      MessageBox message = new MessageBox(shell, SWT.YES);
      ResourceManager resource = new ResourceManager("veis");
      // The message key is built from the runtime class name, so a subclass needs its own
      // msgAlertSpeed entry in the "veis" resources.
      message.setMessage(resource.getLabel(getClass().getName()+".msgAlertSpeed"));
      message.open();
    }catch(Exception exp) { exp.printStackTrace();} 
  }

  public void dispose() { shell.dispose(); }

  public boolean isDispose() { return shell.isDisposed(); }

  public void show() {  shell.setVisible(true);  }

  public void changeThread() {
    // getSelectionIndex gives -1 when no row is selected, and that -1 is passed on to
    // CHANGE_THREAD as well.
    AgentConfig.CHANGE_THREAD = table.getSelectionIndex();
  }

  /**
   * Rebuilds every row from the stored agent names, with column 0 holding the 1-based position
   * (the third name shows "3"). removeAgent and showData read column 1 back and re-encode it with
   * enUnicode, so that column must hold exactly the decoded name.
   */
  protected void loadAgent() {
    try {
      String[] names = (new LoadCollection()).getAllAgent(null);
      TableItem[] item  = new TableItem[names.length];      
      table.removeAll();
      UtilConvert convert = new UtilConvert();
      // The font is made only on the first call and shared by all later rows, and its dispose
      // listener ties its lifetime to the table.
      if(rowFont == null) {
        rowFont = new Font(table.getDisplay(),"Tahoma",9,SWT.NONE);
        table.addDisposeListener(new DisposeListener() {
          public void widgetDisposed(DisposeEvent e) { rowFont.dispose(); }
        });
      }
      for(int i = 0; i < names.length; i++){
        names[i] = convert.deUnicode(names[i]);
        // Drops the file suffix, so a stored "news.properties" is shown as "news".
        names[i] = names[i].replaceAll(".properties", "");
        item[i] = new TableItem(table, SWT.None);
        item[i].setFont(rowFont);
        item[i].setText(0,String.valueOf(i+1)); 
        item[i].setText(1, names[i]);
      }
    }  catch (Exception exp){ exp.printStackTrace();  }
  }

  /**
   * Opens the add dialog, and the table is reloaded only after the dialog reports an added agent.
   */
  protected void addAgent(){
    AgentAddViewer add = new AgentAddViewer(table.getShell());
    add.addAddListener(new AgentAddListener() {

      public void add(AgentAddEvent evt) {
        loadAgent();
      }
    });
  }

  /**
   * Deletes each selected agent by its name re-encoded with enUnicode, the reverse of the decoding
   * in loadAgent, then reloads. An exception stops the loop and skips the reload, so rows already
   * deleted stay visible until the next reload.
   */
  protected void removeAgent(){
    TableItem[] items = table.getSelection();
    LoadCollection load = new LoadCollection();
    UtilConvert convert = new UtilConvert();
    try{
      for (TableItem item:items) {
        load.delAgent(convert.enUnicode(item.getText(1)));
      }
      loadAgent();
    } catch(Exception exp){ exp.printStackTrace();  }
  }

  /**
   * Clearing goes through the favorites input dialog opened with clear set to 1. The actual
   * removal happens only if that dialog's event later reports a style of 1.
   */
  protected void removeAll(){ saveFavorites(1); }

  /**
   * A save event from the favorites dialog opens the input dialog with clear 0, and an add event
   * passes the chosen domain to addFavorites.
   */
  protected void favorite(){
    FavoritesViewer fav = new FavoritesViewer(table.getShell());
    fav.addSaveListener(new FavoritesSaveListener() {

      public void save(FavoritesSaveEvent evt) {
        saveFavorites(0);
      }
    });
    fav.addAddListener(new FavoritesAddListener() {

      public void add(FavoritesAddEvent evt) {
        addFavorites(evt.getDomain());
      }
    });
  }

  /**
   * The clear value is only forwarded to the dialog. What gets saved or cleared is decided by the
   * event values that saveFavorites(String, int, int) receives.
   */
  private void saveFavorites(int clear) {
    FavoritesInputViewer input = new FavoritesInputViewer(table.getShell(), clear);
    input.addInputListener(new FavoritesInputListener() {  
      public void input(FavoritesInputEvent evt) {
        saveFavorites(evt.getDomain(), evt.getStyle(), evt.getReturn());
      }
    });
  }

  /**
   * The event's style arrives as clear and its return value as save, and each acts only when it
   * equals 1. Saving runs first, so a failure there also skips the clear, and only clearing
   * reloads the table.
   */
  private void saveFavorites(String domain, int clear, int save){
    try {
      if(save == 1){
        (new FavoritesCollection()).setAgent(new UtilConvert().enUnicode(domain));
      }
      if(clear == 1){
        (new LoadCollection()).removeAll();
        loadAgent();
      }
    } catch(Exception exp) { exp.printStackTrace(); }
  }

  /**
   * Hands the domain, encoded like every stored agent name, to FavoritesCollection.setBackAgent,
   * then reloads so the result shows at once.
   */
  private void addFavorites(String domain){
    try{
      domain = (new UtilConvert()).enUnicode(domain);
      (new FavoritesCollection()).setBackAgent(domain);
      loadAgent();
    } catch(Exception exp) { exp.printStackTrace(); }
  }

  /**
   * Only the first selected row is used.
   */
  protected void showData(){        
    TableItem[] items = table.getSelection();
    if(items.length < 1) return;
    TableItem item = items[0];
    // The folder key is year, month and day joined by underscores, taken in the default time zone
    // and without zero padding. The encoded agent name follows after a dot.
    Calendar cal = Calendar.getInstance(Locale.FRANCE);
    String path = String.valueOf(cal.get(Calendar.YEAR));
    // Calendar months count from 0, so January becomes 1 here.
    path += "_" + String.valueOf(cal.get(Calendar.MONTH)+1);
    path += "_" + String.valueOf(cal.get(Calendar.DATE));
    path += "." + (new UtilConvert()).enUnicode(item.getText(1));
    try {
      showData((new UtilFile()).getFolder("data.web."+path));
    } catch(Exception exp) {exp.printStackTrace();}
  }

  /**
   * Lists the HTML files in the folder and writes one table row per file, in the order the listing
   * returns them. A null listing blanks the browser, while an empty one still renders an empty
   * table.
   */
  private void showData(String path){ 
    try {
      UtilFile util = new UtilFile();
      File[] files = util.list(path, new HtmlFilter());
      if(files == null || files.length < 0) browser.setText("");
      else {
        String html = "<html><body>";
        html += "<STYLE TYPE=\"text/css\">";
        html += "a:hover { COLOR: #ff6600 } ";
        html += "a:visited { COLOR: #84689d }";
        html += ".Title {FONT-SIZE: 11pt; COLOR: darkblue; FONT-FAMILY: Arial }";
        html += ".Number { FONT-SIZE: 10pt; COLOR: #003399; FONT-FAMILY: Arial }";
        html += ".Time { FONT-SIZE: 8pt; COLOR: #003399; FONT-FAMILY: Tahoma }";
        html += "</style>";
        html += "<table border =\"0\" cellSpacing=\"0\" cellPadding=\"0\" bordercolor=\"#99CCFF\" style=\"border-collapse:collapse\">";
        DocumentProcessor docProcessor = new DocumentProcessor();
        NodeProcessor nodeProcessor = new NodeProcessor();
        for(int i = 0; i < files.length ;i++) {    
          Document doc = new Document(files[i], null);
          String title = docProcessor.getTitle(doc.getTag());
          String address = files[i].toURI().toURL().toString();
          // Any space left in the address becomes %20 so the link stays a single URL.
          address = address.replaceAll("\\ ", "\\%20");
          // The page text is split on "--" and the middle piece becomes the source link, so
          // "a--b--c" gives "b". Text with one "--" or none leaves the source empty.
          String[] split = nodeProcessor.getText(doc.getTag()).toString().split("--");
          String source = "";
          if(split.length > 2) source = split[1];
          // The time label comes from the file name with underscores turned into colons and ".htm"
          // removed, so "10_05_30.htm" reads "10:05:30".
          String time = files[i].getName();
          time = time.replaceAll("\\_", "\\:");
          time = time.replaceAll(".htm","");
          // Numbers count down: with three files the rows read 3, 2, 1, and the first listed file
          // gets the highest number.
          html += "<tr><td class=\"number\"><b>"+String.valueOf(files.length - i)+"</b>&nbsp;&nbsp;"+"</td>";            
          html += "<td height=\"24\">";
          // Title, address, source and time all pass through escapeHtml, so quotes or angle
          // brackets in a page title cannot break the generated markup.
          html += "<a class=\"title\" href=\""+ escapeHtml(address) +"\" target=\"_blank\" style=\"text-decoration:none\">"+escapeHtml(title)+"</a>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
          html += "</td>";
          html += "<td class=\"time\">";
          html += "<a class=\"number\" href=\""+escapeHtml(source)+"\" target=\"_blank\" style=\"text-decoration:none\"> "+escapeHtml(time)+"</a>";
          html += "</td></tr>";
        }
        html += "</table></body></html>";
        browser.setText(html);
      }
    } catch(Exception exp) {exp.printStackTrace();}
  }

  /**
   * Replaces the five HTML-special characters with entities so a value can sit in text or in a
   * quoted attribute. A null value gives "", and "a<b & c" gives "a&lt;b &amp; c".
   */
  private String escapeHtml(String value) {
    if(value == null) return "";
    StringBuilder builder = new StringBuilder(value.length());
    for(int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch(c) {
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
   * id must be below the label count that SpiderViewer fixed at construction. A disposed label or
   * a null status returns before the highlight is touched.
   */
  public void setStatusLoading(String status, int id){ 
    if(lbl[id].isDisposed()) return ;
    if(status == null ) return;
    lbl[id].setText(status);    
    // Resets the old row to black and paints the new row blue. An old index past the table end
    // has no row to reset. A new index past the end is recorded but not highlighted.
    if(current_thread != AgentConfig.CURRENT_THREAD ){
      try { 
        if(current_thread >= table.getItemCount() ) current_thread = -1;
        TableItem item = current_thread < 0 ? null : table.getItem(current_thread);
        if(item != null) item.setForeground(new Color(item.getDisplay(), 0, 0, 0));
        // Recording the index before the range check means an out-of-range index is not retried on
        // every later call, only when CURRENT_THREAD changes again.
        current_thread = AgentConfig.CURRENT_THREAD ; 
        if(current_thread < 0 || current_thread >= table.getItemCount() ) return;
        item = table.getItem(current_thread);
        item.setForeground(new Color(item.getDisplay(), 0, 0, 255)); 
      } catch(Exception exp) { exp.printStackTrace(); } 
    }
  }

  /**
   * Opens the proxy dialog over this window, and nothing is read back here.
   */
  public void setProxy() { new ProxyViewer(shell); }
}
