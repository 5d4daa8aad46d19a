package org.valrorix.veis.impl.ui.widget.browser;

import java.util.Vector;

import org.eclipse.swt.widgets.Composite;

/**
 * The SWT browser with the project's own listener and event types. Each adder registers an SWT
 * listener that copies the SWT event's fields into the project's event.
 */
public class Browser extends org.eclipse.swt.browser.Browser {
  
  private Vector<TitleListener> titleListeners = new Vector<TitleListener>();
  
  public Browser(Composite parent, int style) {
    super(parent, style);
  }
  
  public void addProgressListener(final ProgressAdapter listener) {
    addProgressListener(new org.eclipse.swt.browser.ProgressListener() {
      public void changed(org.eclipse.swt.browser.ProgressEvent e) {
        listener.changed(new ProgressEvent(e.current, e.total));
      }
      // WebKit may report the title only after the load completes, while the callers show the title
      // they were given before completion: the page's title is handed to them first.
      public void completed(org.eclipse.swt.browser.ProgressEvent e) {
        try {
          Object title = evaluate("return document.title;");
          if(title instanceof String && ((String)title).length() > 0) {
            for(TitleListener ele : titleListeners) ele.changed(new TitleEvent((String)title));
          }
        } catch(Exception exp) {}
        listener.completed(new ProgressEvent(e.current, e.total));
      }
    });
  }
  
  public void addTitleListener(final TitleListener listener) {
    titleListeners.add(listener);
    addTitleListener(new org.eclipse.swt.browser.TitleListener() {
      public void changed(org.eclipse.swt.browser.TitleEvent e) {
        // WebKit reports an empty title for a page without one; the callers take its address then.
        listener.changed(new TitleEvent(e.title.length() > 0 ? e.title : getUrl()));
      }
    });
  }
  
  public void addStatusTextListener(final StatusTextListener listener) {
    addStatusTextListener(new org.eclipse.swt.browser.StatusTextListener() {
      public void changed(org.eclipse.swt.browser.StatusTextEvent e) {
        listener.changed(new StatusTextEvent(e.text));
      }
    });
  }
  
  /**
   * The event starts without a browser; the one the listener puts into it is handed back to SWT,
   * which loads the new window's page in it.
   */
  public void addOpenWindowListener(final OpenWindowListener listener) {
    addOpenWindowListener(new org.eclipse.swt.browser.OpenWindowListener() {
      public void open(org.eclipse.swt.browser.WindowEvent e) {
        WindowEvent event = new WindowEvent(null);
        listener.open(event);
        e.browser = event.browser;
      }
    });
  }
  
  public void addCloseWindowListener(final CloseWindowListener listener) {
    addCloseWindowListener(new org.eclipse.swt.browser.CloseWindowListener() {
      public void close(org.eclipse.swt.browser.WindowEvent e) {
        listener.close(new WindowEvent(Browser.this));
      }
    });
  }
  
  protected void checkSubclass() {
  }

}
