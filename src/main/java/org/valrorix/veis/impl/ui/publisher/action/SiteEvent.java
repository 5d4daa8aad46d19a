package org.valrorix.veis.impl.ui.publisher.action;

import java.util.List;

/**
 * Holds the paths and titles of the selected entries; style 0 opens them in the current tabs,
 * style 1 in new tabs.
 */
public class SiteEvent {
  
  private List<String> listPath;
  private List<String> listTitle;
  private int style;
  
  public SiteEvent(List<String> listPath, List<String> listTitle, int style) {
    this.listPath = listPath;
    this.listTitle = listTitle;
    this.style = style;
  }

  public List<String> getPath() { return listPath; }

  public List<String> getTitle() { return listTitle; }

  public int getStyle() { return style; }

}
