/*
 * Stand-in for the JDIC browser component (org.jdesktop.jdic.browser), which no registry serves.
 */
package org.jdesktop.jdic.browser;

import java.util.EventObject;

/**
 * The event passed to WebBrowserListener; its source is the WebBrowser that fired it.
 */
public class WebBrowserEvent extends EventObject {

  private static final long serialVersionUID = 1L;

  public WebBrowserEvent(WebBrowser source) {
    super(source);
  }

}
