/*
 * Edits the look of the published page: five link and text colours, three fonts and a layout
 * choice, all held in CSSProperties. load turns the stored strings into SWT colours and fonts, and
 * the colour and font dialogs replace them for the entry picked in cboStyle. selectStyle previews
 * that entry. save writes everything back, generates style.css, notifies save listeners and closes
 * the window. Named styles are copies of css.properties kept in the data.temp.style folder;
 * loadList lists them, selectList applies one and deleteList removes one.
 */
package org.valrorix.veis.impl.ui.publisher;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.FontDialog;
import org.eclipse.swt.widgets.Shell;
import org.valrorix.veis.impl.core.io.base.DataBuffer;
import org.valrorix.veis.impl.core.io.base.UtilFile;
import org.valrorix.veis.impl.core.io.local.CSSProperties;
import org.valrorix.veis.impl.core.text.codec.UtilConvert;
import org.valrorix.veis.impl.ui.publisher.action.RSSSaveEvent;

public class LayoutDialog extends LayoutDialogViewer {

  public LayoutDialog(Shell parent) {
    super(parent);
    // The fonts are SWT resources owned by this dialog, so they are freed when its shell is
    // disposed, including after save closes it.
    shell.addDisposeListener(new DisposeListener() {
      public void widgetDisposed(DisposeEvent e) {
        title_font.dispose(); description_font.dispose(); name_font.dispose();
      }
    });
  }

  /**
   * Refreshes every colour and font from CSSProperties, selects the stored layout and refreshes
   * the preview; selectList calls it after copying a saved style into place.
   */
  protected void load() {
    CSSProperties pro = new CSSProperties() ;
    hover_color = loadColor(pro, "hover_color") ;
    visited_color = loadColor(pro, "visited_color") ;
    title_color = loadColor(pro, "title_color") ;
    description_color = loadColor(pro, "description_color") ;
    name_color = loadColor(pro, "name_color") ;
    
    // A reload replaces the fonts, so the old ones are freed first.
    if(title_font != null) title_font.dispose() ;
    if(description_font != null) description_font.dispose() ;
    if(name_font != null) name_font.dispose() ;
    title_font = loadFont(pro, "title_font") ;
    description_font = loadFont(pro, "description_font") ;
    name_font = loadFont(pro, "name_font") ;
    
    loadLayout(pro) ;
    selectStyle() ;
  }
  
  protected void loadList() {
    try {
      // The previous selection index is remembered and reapplied after the list is rebuilt.
      int idx = lstStyle.getSelectionIndex() ;
      UtilFile util = new UtilFile() ;
      File file = new File(util.getFolder("data.temp.style"));
      File[] files = file.listFiles();
      // A missing or empty folder empties the list.
      if(files == null || files.length < 1) { lstStyle.removeAll() ; return ; }
      UtilConvert convert = new UtilConvert() ;
      String[] names = new String[files.length] ;
      for(int i = 0; i < names.length; i++ ) {
        // File names are stored encoded by enUnicode, so they are decoded for display; selectList
        // and deleteList encode the shown name again to find the file.
        names[i] = convert.deUnicode(files[i].getName()) ;
      }
      
      lstStyle.setItems(names) ;
      if(idx > -1)lstStyle.select(idx);
    }catch(Exception exp) {
      exp.printStackTrace();
    }
  }
  
  /**
   * Reads a colour stored as "red,green,blue", for example "255,128,0". A missing value, fewer
   * than three parts, or any parse or range error gives black instead of failing.
   */
  private Color loadColor(CSSProperties pro, final String name) {
    try {
      String c = pro.get(name) ;
      if(c == null) {
        return new Color(shell.getDisplay(), 0, 0, 0) ;
      }
      String[] split = c.split(",") ;
      if(split == null || split.length < 3) {
        return new Color(shell.getDisplay(), 0, 0, 0) ;
      }
      return new Color(shell.getDisplay(), Integer.parseInt(split[0]), 
          Integer.parseInt(split[1]), Integer.parseInt(split[2]) ) ;
    }catch(Exception exp) {
      return new Color(shell.getDisplay(), 0, 0, 0) ;
    }
  }
  
  /**
   * Reads a font stored as "name,height,style", for example "Arial,14,0", the same shape setFont
   * writes. A missing or malformed value falls back to Arial 12 normal.
   */
  private Font loadFont(CSSProperties pro, final String name) {
    try {
      String c = pro.get(name) ;
      if(c == null) {
        return new Font(shell.getDisplay(), "Arial", 12, SWT.NORMAL) ;
      }
      String[] split = c.split(",") ;
      if(split == null || split.length < 3) {
        return new Font(shell.getDisplay(), "Arial", 12, SWT.NORMAL) ;
      }
      return new Font(shell.getDisplay(), split[0], Integer.parseInt(split[1]),
          Integer.parseInt(split[2]));
    }catch(Exception exp) {
      return new Font(shell.getDisplay(), "Arial", 12, SWT.NORMAL) ;
    }
  }
  
  /**
   * Selects the first combo item equal to the stored layout name; an unknown or missing name
   * leaves the current selection.
   */
  public void loadLayout(CSSProperties pro) {
    try {
      String l = pro.get("layout") ;
      if(l == null) return ;
      for(int i = 0; i < cboLayout.getItemCount(); i++) {
        if(l.equals(cboLayout.getItem(i))) {
          cboLayout.select(i);
          break ;
        }
      }
    }catch(Exception exp) {
      exp.printStackTrace();
    }
    
  }
  
  protected void showColorDialog() {
    ColorDialog dialog = new ColorDialog(shell) ;
    // The cboStyle indexes map to the fields in this order: 0 hover, 1 visited, 2 title, 3
    // description, 4 name. The dialog opens on that entry's current colour.
    int itm = cboStyle.getSelectionIndex() ;
    if(itm == 0) dialog.setRGB(hover_color.getRGB()) ;
    if(itm == 1) dialog.setRGB(visited_color.getRGB()) ;
    if(itm == 2) dialog.setRGB(title_color.getRGB()) ;
    if(itm == 3) dialog.setRGB(description_color.getRGB()) ;
    if(itm == 4) dialog.setRGB(name_color.getRGB()) ;
    
    selectColor(dialog.open()) ;
  }
  
  protected void showFontDialog() {
    FontDialog dialog = new FontDialog(shell);
    // Only the title, description and name entries, indexes 2 to 4, carry a font; for the other
    // entries the dialog opens without a preset.
    int itm = cboStyle.getSelectionIndex() ;
    if(itm == 2) dialog.setFontList(title_font.getFontData());
    if(itm == 3) dialog.setFontList(description_font.getFontData());
    if(itm == 4) dialog.setFontList(name_font.getFontData());
    selectFont(dialog.open());
  }
  
  private void selectColor(RGB rgb) {
    // A null result means the dialog was cancelled, and the colour is left as it was.
    if(rgb == null) return ;
    int itm = cboStyle.getSelectionIndex() ;
    if(itm == 0) hover_color = new Color(shell.getDisplay(), rgb) ;
    if(itm == 1) visited_color = new Color(shell.getDisplay(), rgb) ;
    if(itm == 2) title_color = new Color(shell.getDisplay(), rgb) ;
    if(itm == 3) description_color = new Color(shell.getDisplay(), rgb) ;
    if(itm == 4) name_color = new Color(shell.getDisplay(), rgb) ;
    
    selectStyle() ;
  }
  
  private void selectFont(FontData data) {
    if(data == null) return ;
    int itm = cboStyle.getSelectionIndex() ;
    // The old font is disposed before it is replaced, so its SWT handle is released.
    if(itm == 2) { title_font.dispose(); title_font = new Font(shell.getDisplay(), data); }
    if(itm == 3) {
      description_font.dispose();
      description_font = new Font(shell.getDisplay(), data);
    }
    if(itm == 4) { name_font.dispose(); name_font = new Font(shell.getDisplay(), data); }
    
    selectStyle() ;
  }
  
  /**
   * Shows the chosen entry: its colour as lblColor's background and, for the three font entries,
   * the font as "name,height,style" from its first FontData. lblFont is hidden for the two link
   * colours.
   */
  protected void selectStyle() {
    int itm = cboStyle.getSelectionIndex() ;
    if(itm == 0) {
      lblFont.setVisible(false) ;
      lblColor.setBackground(hover_color) ;
      return ;
    }
    
    if(itm == 1) {
      lblFont.setVisible(false) ;
      lblColor.setBackground(visited_color) ;
      return ;
    }
    
    if(itm == 2){
      lblFont.setVisible(true);
      lblFont.setText(title_font.getFontData()[0].getName()+","
          +title_font.getFontData()[0].getHeight()+","
          +title_font.getFontData()[0].getStyle()) ;
      lblColor.setBackground(title_color) ;
      return ;
    }
    
    if(itm == 3) {
      lblFont.setVisible(true);
      lblFont.setText(description_font.getFontData()[0].getName()+","
          +description_font.getFontData()[0].getHeight()+","
          +description_font.getFontData()[0].getStyle()) ;
      lblColor.setBackground(description_color) ;
      return ;
    }
    
    if(itm == 4) {
      lblFont.setVisible(true);
      lblFont.setText(name_font.getFontData()[0].getName()+","
          +name_font.getFontData()[0].getHeight()+","
          +name_font.getFontData()[0].getStyle()) ;
      lblColor.setBackground(name_color) ;
      return ;
    }
  }
  
  protected void save() {
    try {
      CSSProperties pro = new CSSProperties();
      saveStyle(pro) ;
      exportCSS() ;
      RSSSaveEvent event = new RSSSaveEvent() ;
      fireSaveEvent(event) ;
    }catch(Exception exp) {
      exp.printStackTrace();
    }
    // The shell is disposed even when saving fails, which also frees the fonts through the dispose
    // listener.
    shell.dispose() ;
  }
  
  /**
   * Writes the layout, then each colour and font, in the same string forms that loadColor and
   * loadFont read back. If no layout is selected, getItem receives -1 and throws, so nothing after
   * it is written.
   */
  protected void saveStyle(CSSProperties pro) throws Exception  {
    pro.set("layout", cboLayout.getItem(cboLayout.getSelectionIndex())) ;
    setColor(pro, hover_color, "hover_color") ;
    setColor(pro, visited_color, "visited_color") ;
    setColor(pro, title_color, "title_color") ;
    setColor(pro, description_color, "description_color") ;
    setColor(pro, name_color, "name_color") ;
    
    setFont(pro, title_font, "title_font") ;
    setFont(pro, description_font, "description_font") ;
    setFont(pro, name_font, "name_font") ;
    
  }
  
  protected void saveList(String name)  {
    try {
      CSSProperties pro = new CSSProperties();
      saveStyle(pro) ;
      UtilFile util = new UtilFile() ;
      UtilConvert convert = new UtilConvert() ;
      name = convert.enUnicode(name);
      // saveStyle stores the current settings first. The css.properties file in data.temp is then
      // copied into data.temp.style under the encoded name, and the list is rebuilt.
      pro.copy(util.getFile("data.temp","css.properties"), util.getFile("data.temp.style",name));
      loadList() ;
    }catch(Exception exp) {
      exp.printStackTrace();
    }
  }
  
  protected void selectList() {
    try {
      if(lstStyle.getSelectionIndex() < 0) return ;
      
      UtilConvert convert = new UtilConvert() ;
      String name = convert.enUnicode(lstStyle.getSelection()[0]);
      
      CSSProperties pro = new CSSProperties();
      UtilFile util = new UtilFile() ;
      // Applying a style copies its file over css.properties and then reloads the dialog from
      // CSSProperties.
      pro.copy(util.getFile("data.temp.style", name)
          , util.getFile("data.temp","css.properties"));
      load();
    }catch(Exception exp) {
      exp.printStackTrace();
    }
  }
  
  protected void deleteList() {
    try {
      if(lstStyle.getSelectionIndex() < 0) return ;
      
      UtilConvert convert = new UtilConvert() ;
      String name = convert.enUnicode(lstStyle.getSelection()[0]);
      
      UtilFile util = new UtilFile() ;
      File file = new File(util.getFile("data.temp.style", name));
      // The result of delete is not checked; the list is rebuilt from the folder either way.
      file.delete();
      loadList();
    }catch(Exception exp) {
      exp.printStackTrace();
    }
  }
  
  private void setColor(CSSProperties pro, Color c, String name) throws Exception {
    pro.set(name, c.getRed()+","+c.getGreen()+","+c.getBlue()) ;
  }
  
  private void setFont(CSSProperties pro, Font f, String name) throws Exception {
    pro.set(name, f.getFontData()[0].getName()+","+f.getFontData()[0].getHeight()+","+
        f.getFontData()[0].getStyle()) ;
  }
  
  /**
   * Builds a style element with rules for links, hover and visited colours and the title, des and
   * name classes, and writes it as UTF-8 to style.css in data.temp.
   */
  private void exportCSS() throws Exception {
    String css = "<style type=\"text/css\">\n\ta{\n\t\t text-decoration:none;\n\t}\n\t a:hover {\n\t\t color:#"+
        convertColor2Hexa(hover_color)+";\n"+
        "\t}\n"+
        "\ta:Visited {\n"+
        "\t\tcolor:#"+ convertColor2Hexa(visited_color)+";\n"+
        "\t}\n"+
        "\t.title {\n"+
        "\t\tfont-family: '"+title_font.getFontData()[0].getName()+"'; "+
        "font-size: "+ 
        title_font.getFontData()[0].getHeight()+"; " ;
    
    // Only the title and name rules get weight and style. The three checks compare the style bits
    // exactly, so plain text adds nothing and bold italic matches only the third check.
    if(title_font.getFontData()[0].getStyle() == SWT.BOLD) {
     css += "font-weight: bold" ;
    }
    
    if(title_font.getFontData()[0].getStyle() == SWT.ITALIC) {
      css += "font-style: italic" ;
     }
    
    if(title_font.getFontData()[0].getStyle() == (SWT.BOLD | SWT.ITALIC)) {
      css += "font-weight: bold;font-style: italic" ;
    }
    
    css += "; margin-top: 0; color: #"+
        convertColor2Hexa(title_color)+";\n" +
        "\t}\n"+
        "\t.des{\n"+
        "\t\tfont-family: '"+description_font.getFontData()[0].getName()+"'; "+
        "font-size:"+
        description_font.getFontData()[0].getHeight()+"; color: #"+
        convertColor2Hexa(description_color)+";\n"+
        "\t}\n"+
        "\t.name {\n"+
        "\t\tfont-family: '"+name_font.getFontData()[0].getName()+"'; "+
        "font-size: "+
        name_font.getFontData()[0].getHeight()+"; text-align: Right; " ;
    
    // The name rule uses the same exact style checks as the title rule above.
    if(name_font.getFontData()[0].getStyle() == SWT.BOLD) {
      css += "font-weight: bold" ;
     }
     
     if(name_font.getFontData()[0].getStyle() == SWT.ITALIC) {
       css += "font-style: italic" ;
      }
     
     if(name_font.getFontData()[0].getStyle() == (SWT.BOLD | SWT.ITALIC)) {
       css += "font-weight: bold;font-style: italic" ;
     }
    css += "; color: #"+
        convertColor2Hexa(name_color)+";\n" +
        "\t}\n"+
        "\t.tborder {\n"+
        "\t\t border: 1px;\n"+
        "\t}\n"+
        "</style>";
    
    UtilFile util = new UtilFile() ;
    String path = util.getFile("data.temp", "style.css");
    DataBuffer buffer = new DataBuffer() ;
    buffer.saveByte(path, css.getBytes("utf-8"));
  }
  
  /**algorithm :
   * int[3]
   * Hex = int[0].toHex + int[1].toHex + int[2].toHex
   * each toHex has two digits
   */
  private String convertColor2Hexa(Color c) {
    // For red 255, green 0 and blue 16 this returns "ff0010".
    return convertInt2Hexa(c.getRed()) + convertInt2Hexa(c.getGreen()) +convertInt2Hexa(c.getBlue());
  }
  
  /**
   * Pads to two lowercase hex digits: 0 gives "00", 5 gives "05", and 171 gives "ab". Color
   * components stay in the range 0 to 255, so the result never exceeds two digits.
   */
  private String convertInt2Hexa(int i) {
    if(i == 0) return "00";
    String hex = Integer.toHexString(i);
    if(hex.length() < 2) return "0" + hex;
    return hex;
  }
  
}
