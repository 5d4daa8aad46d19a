/*
 * Builds the feed entry dialog: a child shell with a category combo, name and URL fields, and OK
 * and Cancel buttons placed at fixed bounds. OK calls save and Cancel calls reset; these and load
 * are empty hooks here, filled in by subclasses such as RSSDialog. The shell is opened inside the
 * constructor, so it is already visible when the constructor returns.
 */
package org.valrorix.veis.impl.ui.publisher;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.valrorix.veis.impl.ui.publisher.action.RSSSaveListener;
import org.valrorix.veis.impl.ui.widget.ApplicationFactory;

public class RSSDialogViewer {
  
  protected Shell shell;
  
  protected Combo cboDomain;
  
  protected Text txtName;
  
  protected Text txtURL;
  
  /**
   * Save listeners in registration order; the subclass synchronizes on this list when changing or
   * walking it.
   */
  protected List<RSSSaveListener> listeners = new ArrayList<RSSSaveListener>();

  public RSSDialogViewer(Shell parent){        
    shell = new Shell(parent);
    // Places the dialog 250 pixels right of and 300 pixels below the parent's top-left corner.
    shell.setLocation( parent.getLocation().x+ 250, parent.getLocation().y + 300);
    ApplicationFactory factory = new ApplicationFactory(shell, getClass().getName());
    
    // With no layout manager, every control needs the setBounds call that follows its creation.
    shell.setLayout(null) ;
    factory.createLabel("lblDomain").setBounds(5, 10, 70, 20);       
    cboDomain = factory.createCombo(SWT.DROP_DOWN);
    cboDomain.setBounds(80,10,200,20);
    
    factory.createLabel("lblName").setBounds(5, 40, 70, 20);                
    txtName = factory.createText();
    txtName.setBounds(80, 40, 200, 20);
    
    factory.createLabel("lblURL").setBounds(5, 70, 70, 20);                
    txtURL = factory.createText();
    txtURL.setBounds(80,70,400,20);
    
    Button ok = factory.createButton("butOk", new SelectionAdapter(){
      public void widgetSelected(SelectionEvent e) {          
        save();
      }  
    });
    ok.setBounds(150,120,100,25);
    
    Button cancel = factory.createButton("butCancel", new SelectionAdapter(){
      public void widgetSelected(SelectionEvent e) {          
        reset();
      }  
    });
    cancel.setBounds(270,120,100,25);
    
    // Called after all controls exist, so an override can fill cboDomain before the shell is sized
    // and opened.
    load();
    
    shell.setSize(500,200);
    shell.open();     
  }
  
  protected void load(){}
  
  protected void reset(){}
  
  protected void save(){}
}
