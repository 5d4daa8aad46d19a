package org.valrorix.veis.impl.ui.publisher;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.valrorix.veis.impl.core.io.base.UtilFile;
import org.valrorix.veis.impl.ui.publisher.action.RSSSaveEvent;
import org.valrorix.veis.impl.ui.publisher.action.RSSSaveListener;
import org.valrorix.veis.impl.ui.widget.ApplicationFactory;

/**
 * The address box: an editable combo in the factory's current composite whose list starts with the
 * visited addresses kept in data/temp/history. Enter, or picking an address from the list, fires a
 * save event.
 */
public class ComboAddress {
  
  protected Combo combo;
  
  protected Vector<RSSSaveListener> listeners = new Vector<RSSSaveListener>();
  
  public ComboAddress(ApplicationFactory factory) {
    combo = factory.createCombo(SWT.DROP_DOWN);
    combo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    combo.addSelectionListener(new SelectionAdapter() {
      // An address picked from the list.
      public void widgetSelected(SelectionEvent e) {
        fireSaveEvent(new RSSSaveEvent());
      }
      // Enter in the text field.
      public void widgetDefaultSelected(SelectionEvent e) {
        fireSaveEvent(new RSSSaveEvent());
      }
    });
    load();
  }
  
  /**
   * The history file holds one address a line, newest first; a failed read leaves the list empty.
   */
  protected void load() {
    try {
      UtilFile util = new UtilFile();
      List<String> lines = Files.readAllLines(new File(util.getFile("data.temp", "history")).toPath(), 
          StandardCharsets.UTF_8);
      for(String line : lines) combo.add(line);
    } catch(Exception exp) {
      exp.printStackTrace();
    }
  }
  
  /**
   * Only the first listener that returns without throwing receives the event.
   */
  protected void fireSaveEvent(RSSSaveEvent e) {
    synchronized (listeners) {
      for (int i = 0; i < listeners.size(); i++) {
        try {
          RSSSaveListener listener = listeners.get(i);
          listener.save(e);
        } catch (Exception exp) {
          continue;
        }
        break;
      }
    }
  }
  
  public void addSaveListener(RSSSaveListener listener) {
    synchronized (listeners) {
      listeners.remove(listener);
      listeners.add(listener);
    }
  }
  
  public String getText() { return combo.getText(); }
  
  public void setText(String text) { combo.setText(text); }
  
  public int indexOf(String text) { return combo.indexOf(text); }
  
  public void add(String text, int index) { combo.add(text, index); }

}
