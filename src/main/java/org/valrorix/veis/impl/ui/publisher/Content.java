/*
 * Manages a tab folder of browsers, where tab i is paired with entry i of listContent and
 * getSelected resolves the current one, creating a tab when none exists. The address combo keeps a
 * list of visited addresses and shows the selected tab's address. Local and editor-server
 * addresses are kept out of its text. Menu commands go to the selected browser or loop over all of
 * them. menuShow enables menu items according to whether the page is a local file under data/web
 * or data/store. The home page is kept under the SystemProperties key "home", and the last opened
 * file in user Preferences.
 */
package org.valrorix.veis.impl.ui.publisher;

import java.io.File;
import java.net.URL;
import java.util.Vector;
import java.util.prefs.Preferences;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.valrorix.veis.impl.core.io.base.UtilFile;
import org.valrorix.veis.impl.core.io.local.SystemProperties;
import org.valrorix.veis.impl.core.io.net.server.EditorServer;
import org.valrorix.veis.impl.core.text.codec.URLConverter;
import org.valrorix.veis.impl.ui.widget.ApplicationFactory;

public class Content extends ContentAction {
  
  public Content(ApplicationFactory applicationFactory,
      final Composite parent, final int style) {
    super(applicationFactory, parent, style);    
    listeners = new Vector<>();
  }
  
  /**
   * Each address enters the dropdown once, at the top; the remaining steps apply only when id is
   * the selected tab's id.
   */
  protected void insertAddress(final String address, final String id) {
    if(txtAddress.indexOf(address) < 0) {
      txtAddress.add(address, 0);
    }
    if(!id.equals(getSelected().id)) return ;
    BrowserImpl br = getSelected();
    butBack.setEnabled(br.browser.isBackEnabled());
    butForward.setEnabled(br.browser.isForwardEnabled());
    // Any address containing the editor server's port digits leaves the text field unchanged.
    if(address.indexOf(String.valueOf(EditorServer.port)) > -1) return ;
    txtAddress.setText(address);
  }
  
  protected void setUrl(String url) {
    if(url.trim().equals("")) return ;
    
    // URLConverter turns the typed text into a URL; a result equal to the current URL is not
    // reloaded.
    URLConverter convert = new URLConverter(url, getDisplay()); 
    url = convert.getUrl();
    
    BrowserImpl br = getSelected();
    if(url.equals(br.browser.getUrl())) return ;
    
    br.browser.setUrl(url);
    // The address is stored at once, before the load completes.
    getSelected().address = url;
    br.browser.setFocus();
    return ;
  }
  
  /**
   * Tab index and listContent index must stay in step; with no selection the first tab is used.
   */
  protected BrowserImpl getSelected() {
    if(tab.getItemCount() < 1) createItem();
    int idx = 0;
    if(tab.getSelectionIndex() >= 0) idx = tab.getSelectionIndex();
    return listContent.get(idx);
  }
  
  /**
   * The id is parsed as a list index; a non-numeric id falls back to 0.
   */
  protected BrowserImpl getByID(final String id) {
    if(tab.getItemCount() < 1) createItem();
    int idx = 0;
    try {
      idx = Integer.parseInt(id);
    }catch(Exception exp) {
    }
    return listContent.get(idx);
  }
  
  protected void tabSelectedItem() {    
    try {
      BrowserImpl br = getSelected();
      butBack.setEnabled(br.browser.isBackEnabled());
      butForward.setEnabled(br.browser.isForwardEnabled());
      
      String address = br.address;
      if(address == null) address = "";
      
      // file: addresses and data/web or data/temp pages show as an empty address.
      if(address.toLowerCase().startsWith("file")) {
        address = "";
      }
      
      if(address.toLowerCase().indexOf("data") > -1 
          && (address.toLowerCase().indexOf("web") > -1 || address.toLowerCase().indexOf("temp") > -1)) {
        address = "";
      }
      
      txtAddress.setText(address);
      tab.setFocus();
    } catch(Exception exp) {
    }
  }
  
  protected void refresh() { getSelected().updatePage(); }
  
  protected void stop() { getSelected().stopPage(); }
  
  protected void back() { getSelected().backPage(); }
  
  protected void forward() { getSelected().forwardPage(); }
  
  protected void setPath(String path, int level) { getSelected().setPath(path, level); }
  
  protected void refreshTempPages() { getSelected().refreshTempPages(); }
  
  /**
   * Copies the current tab's URL into a newly created tab.
   */
  protected void createItemOther() {
    String url = getSelected().browser.getUrl();
    createItem().setUrl(url);
  }
  
  /**
   * Starts the dialog in the last chosen path and remembers the new choice.
   */
  protected void openFile() {
    Preferences prefs = Preferences.userNodeForPackage(getClass());
    String p = prefs.get("openFileInTab", "") ;
    FileDialog dialog = new FileDialog(tab.getShell(), SWT.OPEN);
    if(p != null) {
      dialog.setFilterPath(p);
    }
    
    p = dialog.open();
    if(p != null) {
      prefs.put("openFileInTab", p);
    }
    
    // A cancelled dialog returns null, so nothing loads.
    if(p== null || p.trim().equals("")) return ;
    getSelected().browser.setUrl(p);
  }
  
  protected void saveItem() {
    SiteDialog dialog = new SiteDialog(tab.getShell());
    BrowserImpl br = getSelected();
    dialog.setTitleAndURL(br.title, br.browser.getUrl());
  }
  
  protected void saveRSSItem() {
    RSSDialog dialog = new RSSDialog(tab.getShell());
    BrowserImpl br = getSelected();
    dialog.setTitleAndURL(br.title, br.browser.getUrl());
  }
  
  /**
   * Joins URLs and tab titles with "[url]" after each one, e.g. two web tabs give "a[url]b[url]";
   * pages under data/web and data/temp are skipped.
   */
  protected void saveAll() {
    String url = "", name = "", address = "", title = "";
    for(int i = 0; i < listContent.size(); i++) {
      address = listContent.get(i).browser.getUrl();
      // Browser URLs use "/" on every system.
      if(address.indexOf("data/web") >= 0
          || address.indexOf("data/temp") >= 0) {
        continue;
      }
      url += address+"[url]";
      // Takes the title from tab i, which relies on tabs and listContent sharing indexes.
      title = tab.getItem(i).getText();
      if(title.trim().equals("")) title = "Untitled";
      name += title+"[url]";
    }
    
    SiteDialog dialog = new SiteDialog(tab.getShell());
    dialog.setTitleAndURL(name, url);
    dialog.setEnable(false);
  }
  
  /**
   * Removes the first tab and its browser from both lists until one is left, then removes that one
   * too, leaving no tabs.
   */
  protected void closeAll() {
    while(tab.getItemCount() > 1) {
      listContent.get(0).dispose();
      listContent.remove(0);
      tab.getItem(0).dispose();
    }
    
    if(tab.getItemCount() == 1) {
      listContent.get(0).dispose();
      listContent.remove(0);
      tab.getItem(0).dispose();
    }
  }
  
  protected void refreshAll() {
    for(int i = 0; i < listContent.size(); i++) {
      listContent.get(i).browser.refresh();
    }
  }
  
  protected void stopAll() {
    for(int i = 0; i < listContent.size(); i++) {
      listContent.get(i).browser.stop();
    }
  }
  
  protected void home(){
    SystemProperties system = new SystemProperties();
    try {
      String address = system.get("home");
      // Without a stored home page nothing loads; any error is ignored.
      if(address == null || address.trim().equals("")) return ;
      getSelected().browser.setUrl(address);
    } catch(Exception exp) {      
    }
  }
  
  protected void downloadSite() { 
    new WebImporter(getShell(), getSelected().browser.getUrl()); 
  }
  
  protected void setHomepage(int i) {
    SystemProperties system = new SystemProperties();
    try {
      // 1 stores the current URL as home; any other value clears it.
      if(i == 1) {
        String address = getSelected().browser.getUrl();
        system.set("home", address); 
      } else {
        system.set("home", "");    
      }
        
    } catch(Exception exp) {      
    }    
  }

  /**
   * A non-file URL throws, which disables the content items and enables the web items. A local
   * file enables the content items only when it exists under data/web/ or data/store/, and the web
   * items are then disabled.
   */
  protected void menuShow() {
    try {
      URL url = new URL(getSelected().browser.getUrl());
      File input = new File(url.toURI());
      if(!input.exists()) enableContent(false);
      else if(input.getAbsolutePath().indexOf("data"+File.separator+"web"+File.separator) < 1 &&
          input.getAbsolutePath().indexOf("data"+File.separator+"store"+File.separator) < 1) {
        enableContent(false);
      }else {
        enableContent(true);
      }
      enableWeb(false);
    } catch (Exception exp) {
      enableContent(false);
      enableWeb(true);
    }    
  }
  
  private void enableContent(boolean value) {
    iSaveContent.setEnabled(value);
    iSaveImage.setEnabled(value);
    iSaveStore.setEnabled(value);
    
    iEditContent.setEnabled(value);
    iDeleteContent.setEnabled(value);
    iViewSource.setEnabled(value);
    iLoadAgain.setEnabled(value);
  }
  
  private void enableWeb(boolean value) {
    iDownload.setEnabled(value);
    iSaveRSSTab.setEnabled(value);
    iHome.setEnabled(value);
  }
  
  /**
   * Codes 1 to 8 go to the matching hook on the selected browser; any other code does nothing.
   */
  protected void actionTabSelected(int type){
    switch(type){
    case 1:
      getSelected().saveContent();
      return ;
    case 2:
      getSelected().saveImage();
      return ;
    case 3:
      getSelected().saveStore();
      return ;
    case 4:
      getSelected().editContent();
      return ;
    case 5:
      getSelected().deleteContent();
      return ;
    case 6:
      getSelected().viewSource();
      return ;
    case 7:
      getSelected().loadAgain();
      return ;
      
    case 8:
      getSelected().selectLayout();
      return ;
    }
  }
  
  /**
   * Loads help.htm from data.help into the selected tab; failures are ignored.
   */
  public void setHelp() {
    try {
      UtilFile util = new UtilFile();
      File file = new File(util.getFile("data.help", "help.htm"));
      getSelected().browser.setUrl(file.toURI().toURL().toString());
    } catch(Exception exp) {
    }
  }
  
  public void setAbout() {
    try {
      UtilFile util = new UtilFile();
      File file = new File(util.getFile("data.temp", "about.htm"));
      getSelected().browser.setUrl(file.toURI().toURL().toString());
    } catch(Exception exp) {
    }
  }  
  
}
