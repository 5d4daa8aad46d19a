/*
 * Concrete RSS entry dialog: it fills the inherited widgets with categories and stored values,
 * checks and stores a feed, and then notifies save listeners. The RSSDialogViewer constructor
 * calls load before opening, so the category list is ready when callers use setSelected or
 * setData. Storage goes through RSSProperties with category and name encoded by enUnicode, and
 * shown values are decoded with deUnicode.
 */
package org.valrorix.veis.impl.ui.publisher;

import java.io.File;
import java.util.Properties;

import org.eclipse.swt.widgets.Shell;
import org.valrorix.veis.impl.core.io.base.UtilFile;
import org.valrorix.veis.impl.core.io.local.RSSProperties;
import org.valrorix.veis.impl.core.text.codec.UtilConvert;
import org.valrorix.veis.impl.ui.publisher.action.RSSSaveEvent;
import org.valrorix.veis.impl.ui.publisher.action.RSSSaveListener;

public class RSSDialog extends RSSDialogViewer {
  
  public RSSDialog(Shell parent){
    super(parent);  
  } 
  
  protected void setSelected(String cate, String name){
    // Only an exact match is selected; if no category matches, the combo keeps its current state,
    // and the name is set either way.
    for(int i = 0;i < cboDomain.getItemCount(); i ++){
      if(cate.equals(cboDomain.getItem(i))){
        cboDomain.select(i);
        break;
      }
    }
    txtName.setText(name);           
  }
  
  protected void setTitleAndURL(String title, String url){  
    txtName.setText(title);  
    txtURL.setText(url);
  }
  
  /**
   * Bound to Cancel; it clears the fields but leaves the dialog open.
   */
  protected void reset(){
    cboDomain.setText("");
    txtName.setText("");
    txtURL.setText("");
  }
  
  public void load(){ 
    try {
      UtilFile util = new UtilFile();
      String path = util.getFolder("data.rss");
      File file = new File(path);
      // listFiles returns null when the folder is not a directory or cannot be read, and the combo
      // then stays empty; otherwise each entry's decoded name becomes one category, in listing
      // order.
      File[] lstFile = file.listFiles();
      UtilConvert convert = new UtilConvert();
      if(lstFile == null || lstFile.length < 1) return;      
      String[] name = new String[lstFile.length];
      for(int i = 0;i < lstFile.length; i ++)
        name[i] = convert.deUnicode(lstFile[i].getName());
      cboDomain.setItems(name); 
    } catch(Exception exp){
      exp.printStackTrace();      
    }
  }  
  
  
  public void setData(String path){
    try {
      // A null or blank path leaves all three fields empty.
      if(path == null || path.trim().equals("")) return;
      RSSProperties io = new RSSProperties();
      Properties p = io.get(path);
      String cate = p.getProperty("Domain");
      String name = p.getProperty("Name");
      String url = p.getProperty("URL");
      UtilConvert convert = new UtilConvert();
      // A missing key leaves its field untouched; Domain and Name are decoded, while URL is shown
      // as stored.
      if(cate != null) cboDomain.setText(convert.deUnicode(cate));
      if(name != null) txtName.setText(convert.deUnicode(name));
      if(url != null) txtURL.setText(url);     
    } catch (Exception exp) { exp.printStackTrace();}
  }
  
  
  // Notifies the first listener that handles the event without throwing.
  public void fireSaveEvent(RSSSaveEvent e){
    synchronized (listeners) {
      for(int i = 0;i < listeners.size(); i ++){
        try {
          RSSSaveListener listener = listeners.get(i);
          listener.save(e);
        } catch (Exception e2) { continue; }
        break;
      }
    }
  }

  public void addSaveListener(RSSSaveListener listener){
    synchronized (listeners) {
      // Remove-then-add keeps a listener once and moves a re-registered one to the end.
      listeners.remove(listener);
      listeners.add(listener);
    }  
  }

  public void removeSaveListener(RSSSaveListener listener){
    synchronized (listeners) { listeners.remove(listener); }
  }  
  
  /**
   * Lets callers push a save event through the same first-success dispatch.
   */
  public void save(RSSSaveEvent ev){
    fireSaveEvent(ev);     
  }
  
  protected void save(){
    try { 
      // Any empty field returns before dispose, so the dialog stays open for the user to complete
      // it.
      if (txtName.getText().equals("")){
        return;      
      }

      if(cboDomain.getText().equals("")){
        return;
      }
      
      if (txtURL.getText().equals("")){
        return;        
      }     
      
      RSSProperties pro = new RSSProperties();
      UtilConvert convert = new UtilConvert();
      String name = txtName.getText();
      String cate = cboDomain.getText();
      // Category and name are encoded before storage, matching the decoding done in load and
      // setData.
      name = convert.enUnicode(name);
      cate = convert.enUnicode(cate);
      pro.set(cate,name,txtURL.getText());      
      RSSSaveEvent event = new RSSSaveEvent();
      // Fired only after set returns; in RSSAction the listener then reloads.
      fireSaveEvent(event);      
    } catch (Exception exp) { exp.printStackTrace();} 
    // Runs after a successful save and after a caught exception alike, so the dialog closes in
    // both cases.
    shell.dispose();
  }
}
