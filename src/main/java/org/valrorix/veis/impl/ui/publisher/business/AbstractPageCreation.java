package org.valrorix.veis.impl.ui.publisher.business;

import java.io.File;

import org.valrorix.veis.impl.core.io.base.DataBuffer;

/**
 * What a browser tab asks of its page writer: the listing pages of a folder in
 * data/temp/web<id>/1.htm .. total.htm, and the page of an RSS entry. Both run on a thread of
 * their own; state tells the tab how far they are.
 */
public abstract class AbstractPageCreation extends AccessHtmlFile {
  
  protected String id;
  protected String folder;
  protected int level;
  protected String head = "";
  /**
   * Below 1 idle, 1 writing, 2 all pages written, 4 the RSS page is ready. The tab sets it back
   * to -1 once it has shown the result.
   */
  protected volatile int state = -1;
  protected int total = 0;
  
  protected String pathRSS;
  protected boolean refreshRSS;
  protected String pathDataRSS;
  protected String titleRSS;
  
  public void setID(String id) {
    this.id = id;
  }
  
  public int getState() {
    return state;
  }
  
  public void setState(int state) {
    this.state = state;
  }
  
  public int getTotal() {
    return total;
  }
  
  public String getPathDataRSS() {
    return pathDataRSS;
  }
  
  public String getTitleRSS() {
    return titleRSS;
  }
  
  /**
   * Clears the tab's pages and writes them again from path on a new thread; returns at once.
   */
  public void start(String path, int level) {
    this.folder = path;
    this.level = level;
    this.total = 0;
    this.state = 0;
    try {
      head = createHead();
      util.deleteFolder(util.getFolder("data.temp.web" + id));
    } catch (Exception e) {
      e.printStackTrace();
    }
    new Thread() {
      public void run() {
        try {
          loadData();
        } catch (Exception e) {
          e.printStackTrace();
        }
        state = 2;
      }
    }.start();
  }
  
  /**
   * Page prologue up to the open table the rows go into, with the style the Layout dialog saved in
   * data/temp/style.css, or the built-in one while that file is empty.
   */
  private String createHead() throws Exception {
    String style = new String(new DataBuffer().loadByte(new File(util.getFile("data.temp", "style.css"))), "utf-8");
    if(style.trim().equals("")) {
      String text = new PageCreation().head;
      style = text.substring(text.indexOf("<style"), text.indexOf("</style>") + 8);
    }
    return "<html><head>\n<title>" + createTitle(folder) + "</title>\n" + style
      + "\n<meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\">\n</head>"
      + "<div align=\"center\"><table  valign=\"center\">\n";
  }
  
  /**
   * The pages' title for a folder; layouts give it.
   */
  protected String createTitle(String folder) {
    return "";
  }
  
  /**
   * Writes the pages; layouts fill it.
   */
  public void loadData() {
  }
  
  /**
   * Fetches the feed of an RSS entry (data/rss/<category>/<name>) into a page on a new thread;
   * returns at once.
   */
  public void startRSS(String path, boolean refresh, String title) {
    this.pathRSS = path;
    this.refreshRSS = refresh;
    this.titleRSS = title;
    new Thread() {
      public void run() {
        saveRSS();
        state = 4;
      }
    }.start();
  }
  
  protected void saveRSS() {
  }
  
  public void startSaveContent(String savePath, String pagePath) {
  }
  
  public void startSaveImage(String savePath, String pagePath) {
  }
  
  public void startSaveToStore(String storePath, String fileUrl) {
  }
  
}
