/*
 * Adds update-listener dispatch to the browser view: updateAddress wraps the inherited address and
 * this tab's id in an UpdateEvent and offers it to the listeners in registration order. Every
 * access to the Vector happens while holding its lock.
 */
package org.valrorix.veis.impl.ui.publisher;

import java.util.Vector;

import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Composite;
import org.valrorix.veis.impl.ui.publisher.action.UpdateEvent;
import org.valrorix.veis.impl.ui.publisher.action.UpdateListener;

public class BrowserAction extends BrowserViewer {
  
  protected Vector<UpdateListener> listeners;
  
  /**
   * Default id until a subclass sets its own.
   */
  protected String id = "0";
  
  public BrowserAction(Composite parent, int style, CTabItem tabItem) {
    super(parent, style, tabItem);
    listeners = new Vector<UpdateListener>();
  }
  
  // stops at the first listener that handles the event without failing
  protected void fireUpdateEvent(UpdateEvent e) {
    synchronized (listeners) {
      for(int i = 0; i < listeners.size(); i++) {
        try{
          UpdateListener listener = listeners.get(i);
          listener.update(e);
        }catch (Exception ex) {
          // A failing listener is skipped for the next one; if all fail, the event is dropped.
          continue;
        }
        break;
      }
    } 
  }
  
  protected void addUpdateListener(UpdateListener listener){
    synchronized (listeners) {
      // Removing first avoids duplicates and moves a re-added listener to the end.
      listeners.remove(listener);
      listeners.add(listener);
    }
  }
  
  protected void removeUpdateListener(UpdateListener listener){
    synchronized (listeners) {
      listeners.remove(listener);
    }
  }
  
  protected void updateAddress(UpdateEvent ev){
    fireUpdateEvent(ev);
  }
  
  protected void updateAddress() {
    UpdateEvent event = new UpdateEvent(address, id);
    fireUpdateEvent(event);
  }

}
