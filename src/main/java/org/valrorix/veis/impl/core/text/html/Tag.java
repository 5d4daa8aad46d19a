package org.valrorix.veis.impl.core.text.html;

/**
 * style is -1 for text or an unknown name, 0 for self-contained, 1 for opening and 2 for closing.
 */
public class Tag {
  
  private String value;
    
  private int name = -1;
  
  private int style = -1;
  
  /**
   * Null or empty input throws. The single check runs before the closing check, so a name TagName
   * marks single stays single even when written as a closing tag. pro.close is only valid right
   * after pro.getName.
   */
  public Tag(String v) throws Exception {
    if (v == null || v.equals("")) throw new Exception("Tag is empty or null.");        
    value = v;
    TagProcessor pro = new TagProcessor();
    TagName tagName = new TagName();
    String n = pro.getName(value);
    if(n == null || n.trim().equals("")) return;
    n = n.trim();
    name = tagName.getTag(n);
    if(name < 0) style = -1;
    else if(tagName.isSingle(name)) style = 0;
    else if(pro.close) style = 2;
    else style = 1;
  }

  public boolean isOpen() {
    if(style == 1) return true;
    return false;
  }
  
  public boolean isClose() {
    if(style == 2) return true;    
    return false;
  }
  
  public boolean isSingle() {
    if(style == 0) return true;
    return false;
  }
  
  public boolean isContent() {
    if(style == -1) return true;
    return false;
  }
  
  public int getStyle() { return style; }
    
  public String getAttribute(String attr) throws Exception {
    TagProcessor pro = new TagProcessor();
    return pro.getAttr(value, attr);
  }
  
  public String getAttribute() throws Exception {
    TagProcessor pro = new TagProcessor();
    return pro.getAttr(value);
  }
  
  public void replaceAttribute(String attr) throws Exception {
    if(isOpen() || isSingle()) {      
      value = "<" + new TagName().getTagName(name) + " " + attr +">";
    }
  }
  
  /**
   * For a quoted value, this replaces the opening quote and the old text and keeps the closing
   * quote. For example, src="a.gif" with v "x.jpg" gives src="x.jpg". The attribute must be
   * present. A quoted value keeps its own quote marks; an unquoted one is put in double quotes.
   */
  public void replaceAttribute(String attr, String v) throws Exception {
    if(isOpen() || isSingle()) {
      TagProcessor pro = new TagProcessor();
      String origin = pro.getAttr(value, attr);
      int start = pro.findAttr(value, attr);
      StringBuilder string = new StringBuilder(value);
      char quote = value.charAt(start);
      boolean bare = quote != '"' && quote != '\'';
      string = string.replace(start, start + origin.length() + (bare ? 0 : 1),
          bare ? "\"" + v + "\"" : quote + v);
      value = string.toString();
    }
  }
  
  public boolean isTag(int n) { 
    if(name == n) return true;
    return false;
  }
  
  public int getName() { return name; }
  
  public String getValue() { return value; }
  
}
