/*
 * Edits a site entry made of a category combo, a name field and a URL field, and stores it through
 * SiteProperties. load fills the combo from the entries of the data.site folder, and setData or
 * setSelected prefill the fields. save writes one or more name/URL pairs under the chosen
 * category, fires a save event and closes the shell. Category and name text is decoded with
 * deUnicode for display and encoded with enUnicode before storage, while URLs pass through
 * unchanged.
 */
package org.valrorix.veis.impl.ui.publisher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.swt.widgets.Shell;
import org.valrorix.veis.impl.core.io.base.UtilFile;
import org.valrorix.veis.impl.core.io.local.SiteProperties;
import org.valrorix.veis.impl.core.text.codec.UtilConvert;
import org.valrorix.veis.impl.ui.publisher.action.RSSSaveEvent;
import org.valrorix.veis.impl.ui.publisher.action.RSSSaveListener;

public class SiteDialog extends RSSDialogViewer {
  
  public SiteDialog(final Shell parent){
    super(parent);
  }
  
  /**
   * Selects the first combo item exactly equal to cate. When none matches, the current selection
   * is left as it is, but the name is set either way.
   */
  protected void setSelected(final String cate, String name){
    for(int i = 0; i < cboDomain.getItemCount(); i++){
      if(cate.equals(cboDomain.getItem(i))){
        cboDomain.select(i);
        break;
      }
    }
    txtName.setText(name);
  }
  
  @Override
  protected void reset(){
    cboDomain.setText("");
    txtName.setText("");
    txtURL.setText("");
  }
  
  protected void setTitleAndURL(String title, String url) {
    txtName.setText(title);
    txtURL.setText(url);
  }
  
  protected void setEnable(boolean state) {
    txtName.setEditable(state);
    txtURL.setEditable(state);
  }
  
  @Override
  public void load(){
    try{
      UtilFile f = new UtilFile();
      String path = f.getFolder("data.site");
      
      File file = new File(path);
      File[] lstFile = file.listFiles();
      
      UtilConvert convert = new UtilConvert();
      
      // An unreadable or empty folder returns here and leaves the combo's previous items in place.
      if(lstFile == null || lstFile.length < 1) return;
      String[] name = new String[lstFile.length];
      for(int i = 0; i < lstFile.length; i++) name[i] = convert.deUnicode(lstFile[i].getName());
      
      cboDomain.setItems(name);
    }catch (Exception exp) { exp.printStackTrace(); }
  }
  
  public void setData(String path) {
    try{
      // A null or blank path leaves all three fields untouched. A key missing from the properties
      // leaves only its own field untouched.
      if(path == null || path.trim().equals("")) return;
      
      SiteProperties io = new SiteProperties();
      Properties p = io.get(path);
      
      String cate = p.getProperty("Domain");
      String name = p.getProperty("Name");
      String url = p.getProperty("URL");
      
      UtilConvert convert = new UtilConvert();

      if(cate != null) cboDomain.setText(convert.deUnicode(cate));
        if(name != null)  txtName.setText(convert.deUnicode(name));
      if(url != null) txtURL.setText(url);
    }catch(Exception exp){ exp.printStackTrace(); }
  }
  
  // delivers the event to the first listener that handles it without an exception
  public void fireSaveEvent(RSSSaveEvent e){
    synchronized(listeners){
      for(int i = 0; i < listeners.size(); i++){
        try{
          RSSSaveListener listener = listeners.get(i);
          listener.save(e);   
        }catch (Exception ex) { continue; }
        break;
      }
    }
  }
  
  /*-----------------------------------------------------------*/
  public void addSaveListener(RSSSaveListener listener){
    synchronized(listeners){
      // Removing first keeps each listener at most once and moves a re-added one to the end. This
      // matters because fireSaveEvent stops at the first listener that succeeds.
      listeners.remove(listener);
      listeners.add(listener);
    }
  }
  /*-----------------------------------------------------------*/
  public void removeSaveListener(RSSSaveListener listener){
    synchronized(listeners){
      listeners.remove(listener);
    }
  }
  /*-----------------------------------------------------------*/
  public void save(RSSSaveEvent ev) {
    // Forwards to fireSaveEvent unchanged, so it follows the same first-success rule.
    fireSaveEvent(ev);
  }
  /*-----------------------------------------------------------*/
  
  @Override
  protected void save(){
    try{
      
      // Any empty field ends the method here, before the dispose below, so the dialog stays open
      // for correction. A field holding only spaces is not empty and passes.
      if(txtName.getText().equals("")) return;
      if(cboDomain.getText().equals("")) return;
      if(txtURL.getText().equals("")) return;
      
      SiteProperties pro = new SiteProperties();
      UtilConvert convert = new UtilConvert();
      
      String name = txtName.getText();
      String cate = cboDomain.getText();
      String url = txtURL.getText();
      
      List<String> listTitle = new ArrayList<String>();
      List<String> listUrl = new ArrayList<String>();
      
      // With the [url] marker, both the URL and the name fields are split on it, blank pieces are
      // dropped, and titles and URLs are paired by position. For example, URL "a[url]b" with name
      // "A[url]B" gives (A, a) and (B, b). Kept pieces are not trimmed.
      if(url.indexOf("[url]") > -1) {
        String[] split = url.split("\\[url\\]");
        for(int i = 0; i < split.length; i++) {
          if(split[i].trim().equals("")) continue;
          listUrl.add(split[i]);
        }
        
        split = name.split("\\[url\\]");
        for(int i = 0; i < split.length; i++) {
          if(split[i].trim().equals("")) continue;
          listTitle.add(split[i]);
        }
      } else {
        listUrl.add(url);
        listTitle.add(name);
      }
      
      // The category is encoded once, so every pair is stored under the same category.
      cate = convert.enUnicode(cate);
      // The URL count drives the loop, so titles beyond it are ignored. A URL without a title is
      // saved as "Untitled", as saveAll names a tab without one, numbered by its place so that
      // several such URLs do not overwrite each other.
      for(int i = 0; i < listUrl.size(); i++) {
        name = convert.enUnicode(i < listTitle.size() ? listTitle.get(i) : "Untitled " + (i + 1));
        pro.set(cate, name, listUrl.get(i));
      }
      
      // A new event, built with no arguments, is fired only after all pairs are stored.
      RSSSaveEvent event = new RSSSaveEvent();
      fireSaveEvent(event);
    } catch (Exception exp) { exp.printStackTrace(); }
    // Reached after a normal save or after a caught exception, so the dialog closes in both cases.
    shell.dispose();
  }

}
