package org.valrorix.veis.impl.ui.widget;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.valrorix.veis.impl.ui.widget.action.DialogInputEvent;
import org.valrorix.veis.impl.ui.widget.action.DialogInputListener;

/**
 * One-line input dialog. OK sends the typed text to the listeners and closes the shell; Cancel
 * only closes it. The constructor opens the shell and returns, so subclasses can fill txtName and
 * callers add their listeners afterwards. Labels are looked up under the subclass's name.
 */
public class InputViewer {
  
  private Shell shell;
  
  protected Text txtName;
  
  private Vector<DialogInputListener> listeners;
  
  public InputViewer(Shell parent) {
    shell = new Shell(parent);
    shell.setLocation(parent.getLocation().x + 150, parent.getLocation().y + 50);
    // With no layout, every child is placed by its own setBounds.
    shell.setLayout(null);
    listeners = new Vector<DialogInputListener>();
    
    ApplicationFactory factory = new ApplicationFactory(shell, getClass().getName());
    
    factory.createLabel(SWT.WRAP | SWT.LEFT, "lblName").setBounds(10, 10, 270, 40);
    
    txtName = factory.createText();
    txtName.setBounds(10, 55, 270, 25);
    
    factory.createButton("butOk", new SelectionAdapter() {
      public void widgetSelected(SelectionEvent evt) {
        createdInputAction();
      }
    }).setBounds(10, 95, 120, 25);
    
    factory.createButton("butCancel", new SelectionAdapter() {
      public void widgetSelected(SelectionEvent evt) {
        shell.dispose();
      }
    }).setBounds(160, 95, 120, 25);
    
    shell.setSize(300, 170);
    shell.open();
  }
  
  public Shell getShell() {
    return shell;
  }
  
  /**
   * Only the first listener that returns without throwing receives the event.
   */
  public void fireInputEvent(DialogInputEvent e) {
    synchronized (listeners) {
      for (int i = 0; i < listeners.size(); i++) {
        try {
          DialogInputListener listener = listeners.get(i);
          listener.entered(e);
        } catch (Exception exp) {
          continue;
        }
        break;
      }
    }
  }
  
  public void addListener(DialogInputListener listener) {
    synchronized (listeners) {
      listeners.remove(listener);
      listeners.add(listener);
    }
  }
  
  public void removeListener(DialogInputListener listener) {
    synchronized (listeners) {
      listeners.remove(listener);
    }
  }
  
  public void entered(DialogInputEvent ev) {
    fireInputEvent(ev);
  }
  
  /**
   * The text is read before dispose(), since the Text widget goes with the shell.
   */
  public void createdInputAction() {
    DialogInputEvent e = new DialogInputEvent(txtName.getText());
    fireInputEvent(e);
    shell.dispose();
  }

}
