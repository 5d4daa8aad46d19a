/*
 * Stand-in for the JDIC browser component (org.jdesktop.jdic.browser), which no registry serves.
 */
package org.jdesktop.jdic.browser;

/**
 * Receives the events a WebBrowser fires while it loads a page.
 */
public interface WebBrowserListener {

  public void downloadStarted(WebBrowserEvent event);

  public void downloadCompleted(WebBrowserEvent event);

  public void downloadProgress(WebBrowserEvent event);

  public void downloadError(WebBrowserEvent event);

  public void documentCompleted(WebBrowserEvent event);

  public void titleChange(WebBrowserEvent event);

  public void statusTextChange(WebBrowserEvent event);

}
