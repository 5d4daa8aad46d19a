package org.valrorix.veis.impl.core.io.net;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.net.URL;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;

import org.jdesktop.jdic.browser.WebBrowser;
import org.jdesktop.jdic.browser.WebBrowserEvent;
import org.jdesktop.jdic.browser.WebBrowserListener;
import org.valrorix.veis.impl.core.io.net.action.DocumentLoadEvent;
import org.valrorix.veis.impl.core.io.net.action.DocumentLoadListener;

/**
 * Construction opens a visible 700x500 window holding the WebBrowser, and documentCompleted events
 * are passed on as DocumentLoadEvents to registered listeners.
 */
public class UIHttpBrowser {
	
  protected WebBrowser webBrowser ;
  private Vector<DocumentLoadListener> listeners;
    
  protected volatile boolean  end  = false;
  
  public UIHttpBrowser() {
    super();
    JFrame frame = new JFrame("JDIC API Demo - SimpleBrowser");

    // Create a Simple Browser component
    webBrowser = new WebBrowser();
    
    listeners = new Vector<DocumentLoadListener>();
    
    // documentCompleted fires the load event. downloadError, which a failed load fires instead,
    // only sets end. All other browser events are ignored.
    webBrowser.addWebBrowserListener(new WebBrowserListener() {
      public void downloadStarted(WebBrowserEvent event) {
      }

      public void downloadCompleted(WebBrowserEvent event) {
      }

      public void downloadProgress(WebBrowserEvent event) {
      }

      public void downloadError(WebBrowserEvent event) {
        end = true;
      }

      public void documentCompleted(WebBrowserEvent event) {
        completedDocument();
      }

      public void titleChange(WebBrowserEvent event) {
      }

      public void statusTextChange(WebBrowserEvent event) {
      }
    });

    JPanel panel = new JPanel();
    panel.setLayout(new BorderLayout());
    panel.setPreferredSize(new Dimension(700, 500));
    panel.add(webBrowser, BorderLayout.CENTER);

    // Add the Simple Browser component to content pane of the Frame
    frame.getContentPane().add(panel, BorderLayout.CENTER);

    frame.pack();
    frame.setVisible(true);
  }
  
   
  public void setUrl(URL url) throws Exception {
  	webBrowser.setURL(url);
  }
  
  
  
  public String getContent() {
  	return webBrowser.getContent();	
  }
  
  
  // Stops at the first listener that handles the event without failing
  public void fireLoadEvent(DocumentLoadEvent e) {
  	// Locking the list keeps add and remove from changing it during iteration.
  	synchronized (listeners) {
  		  for(int i = 0; i < listeners.size(); i++){
  		  	try {
  		  	  DocumentLoadListener listener = listeners.get(i);
  		  	  // An exception from a listener is swallowed and the next listener is tried instead.
  		  	  listener.completed(e);
  		  	  break;
  		  	} catch(Exception exp){
  		  	}
  		  }
  	}
  }
  
  
  public void addLoadListener(DocumentLoadListener listener) {
  	synchronized (listeners) {
  		// Removing first keeps a listener from being registered twice and moves it to the end of
  		// the order.
  		this.listeners.remove(listener);
  		this.listeners.add(listener);
  	}
  }
  
  
  public void removeLoadListener(DocumentLoadListener listener) {
  	synchronized (listeners) {
  		this.listeners.remove(listener);
  	}
  }
  

  public void completed(DocumentLoadEvent ev){
  	fireLoadEvent(ev);
  }


  public void completedDocument(){
  	DocumentLoadEvent e = new DocumentLoadEvent(
          webBrowser.getContent(), webBrowser.getURL().toString());
  	fireLoadEvent(e);
  	// For a completed document, end becomes true only after fireLoadEvent returns.
  	end = true;    	
  }
}
