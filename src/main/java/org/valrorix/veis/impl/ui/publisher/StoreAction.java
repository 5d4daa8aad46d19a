/*
 * Turns a tree selection into a StoreEvent that carries the selected store's folder path, and
 * passes it to registered StoreListeners. It overrides the storeData hook that StoreViewer calls
 * on each selection. Listeners are kept in a Vector, and every access to it synchronizes on that
 * Vector.
 */
package org.valrorix.veis.impl.ui.publisher;

import java.util.Vector;

import org.eclipse.swt.widgets.Tree;
import org.valrorix.veis.impl.ui.publisher.action.StoreEvent;
import org.valrorix.veis.impl.ui.publisher.action.StoreListener;
import org.valrorix.veis.impl.ui.widget.ApplicationFactory;

public class StoreAction extends StoreViewer {
  
  public StoreAction(final ApplicationFactory factory, final Tree tree) {
    super(factory, tree);
  }
  /*-----------------------------------------------------------*/
  // delivers the event to the first listener that handles it without an exception
  public void fireStoreEvent(StoreEvent e){
    synchronized(lStore){
      for(int i = 0; i < lStore.size(); i++){
        try{
          StoreListener listener = lStore.get(i);
          listener.store(e);   
        }catch (Exception ex) { continue; }
        break;
      }
    }
  }
  
  /*-----------------------------------------------------------*/
  protected Vector<StoreListener> lStore = new Vector<StoreListener>();
  /*-----------------------------------------------------------*/
  public void addStoreListener(StoreListener listener){
    // Removing before adding keeps a listener only once and moves it last. That changes which
    // listener fireStoreEvent reaches first.
    synchronized(lStore){
      lStore.remove(listener);
      lStore.add(listener);
    }
  }
  /*-----------------------------------------------------------*/
  public void removeStoreListener(StoreListener listener){
    synchronized(lStore){
      lStore.remove(listener);
    }
  }
  /*-----------------------------------------------------------*/
  public void storeData(StoreEvent ev) {
    // Forwards an event built elsewhere through the same first-success delivery.
    fireStoreEvent(ev);
  }
  /*-----------------------------------------------------------*/
  @Override
  public void storeData() {
    // The path is empty when nothing is selected, and the event is still fired.
    StoreEvent event = new StoreEvent(this.getStoreSelected());
    fireStoreEvent(event);
  }
  
}
