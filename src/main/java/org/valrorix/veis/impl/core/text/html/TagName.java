package org.valrorix.veis.impl.core.text.html;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Tag ids are indexes into NAMES. Other classes hard-code script = 60, td = 71, th = 74 and
 * tr = 77, so the order must stay.
 */
public class TagName {

  private static final String[] NAMES = {
    "a", "address", "applet", "area", "b", "base", "basefont", "big", "blockquote", "body",
    "br", "button", "caption", "center", "cite", "code", "col", "colgroup", "dd", "del",
    "dir", "div", "dl", "dt", "em", "fieldset", "font", "form", "frame", "frameset",
    "h1", "h2", "h3", "h4", "h5", "h6", "head", "hr", "html", "i",
    "iframe", "img", "input", "ins", "label", "legend", "li", "link", "map", "menu",
    "meta", "noframes", "noscript", "object", "ol", "optgroup", "option", "p", "param", "pre",
    "script", "select", "small", "span", "strike", "strong", "style", "sub", "sup", "table",
    "tbody", "td", "textarea", "tfoot", "th", "thead", "title", "tr", "tt", "u",
    "ul", "var", "abbr", "acronym", "bdo", "dfn", "isindex", "kbd", "q", "s",
    "samp", "!doctype"
  };

  private static final String[] SINGLE = {
    "area", "base", "basefont", "br", "col", "frame", "hr", "img", "input", "isindex",
    "link", "meta", "param", "!doctype"
  };

  private static final Map<String, Integer> IDS = new HashMap<String, Integer>();

  private static final Set<Integer> SINGLE_IDS = new HashSet<Integer>();

  static {
    for(int i = 0; i < NAMES.length; i++) IDS.put(NAMES[i], i);
    for(String ele : SINGLE) SINGLE_IDS.add(IDS.get(ele));
  }

  /**
   * The name is lower-cased, cut at the first whitespace and stripped of a trailing '/'. Returns
   * -1 for an unknown name.
   */
  public int getTag(String name) {
    if(name == null) return -1;
    name = name.trim().toLowerCase();
    String[] split = name.split("\\s", 2);
    name = split[0];
    if(name.endsWith("/")) name = name.substring(0, name.length() - 1);
    Integer id = IDS.get(name);
    if(id == null) return -1;
    return id;
  }

  public boolean isSingle(int id) {
    return SINGLE_IDS.contains(id);
  }

  /**
   * "" for an unknown id.
   */
  public String getTagName(int id) {
    if(id < 0 || id >= NAMES.length) return "";
    return NAMES[id];
  }

}
