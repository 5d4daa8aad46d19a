/*
 * Lets the user keep a list of keywords, each mapped to a URL, in KeyWordProperties. The
 * constructor builds a fixed-position window, fills the combo from the stored keys with load, and
 * opens the window. Choosing a key runs select to show its URL, Ok runs save to store the pair and
 * reload the combo, and Cancel runs reset to clear both fields. Each of these methods creates its
 * own KeyWordProperties and swallows any exception.
 */
package org.valrorix.veis.impl.ui.publisher;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.valrorix.veis.impl.core.io.local.KeyWordProperties;
import org.valrorix.veis.impl.ui.publisher.action.RSSSaveListener;
import org.valrorix.veis.impl.ui.widget.ApplicationFactory;

public class KeyWordDialog {
  
  protected Shell shell ;
  
  protected Combo cboKey ;
  protected Text txtURL ;
  
  protected List<RSSSaveListener> listeners = new ArrayList<RSSSaveListener>();
  
  public KeyWordDialog(Shell parent) {
    shell = new Shell(parent) ;
    // Places the dialog 250 pixels right of and 300 pixels below the parent's top-left corner.
    shell.setLocation(parent.getLocation().x+250,parent.getLocation().y+300);
    ApplicationFactory factory = new ApplicationFactory(shell, getClass().getName()) ;
    shell.setLayout(null) ;
    shell.setSize(600,180);
    
    factory.createLabel("lblDomain").setBounds(5, 10, 70, 20) ;
    cboKey = factory.createCombo(SWT.DROP_DOWN) ;
    cboKey.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        select();
      }
    });
    cboKey.setBounds(80, 10, 200,20);
    
    factory.createLabel("lblURL").setBounds(5, 50, 70, 20) ;
    txtURL = factory.createText() ;
    txtURL.setBounds(80, 50, 500, 20);
    
    Button ok = factory.createButton("butOk", new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        save();
      }
    });
    ok.setBounds(150, 100, 100, 25);
    
    Button cancel = factory.createButton("butCancel", new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        reset();
      }
    });
    cancel.setBounds(270, 100, 100, 25);
    
    load();
    
    shell.open() ;
  }
  
  protected void load() {
    try {
      KeyWordProperties keywords  = new KeyWordProperties();
      Properties pro = keywords.get();
      Enumeration<Object> enumer = pro.keys();
      String k = "";
      // String.valueOf never yields null, so the loop ends only when nextElement throws after the
      // last key, and the empty catch below absorbs that.
      while ((k = String.valueOf(enumer.nextElement())) != null) {
        // A key already listed is not added again, as load also runs after each save.
        if(cboKey.indexOf(k) < 0) cboKey.add(k);
      }
    } catch(Exception exp) {
      
    }
  }
  
  protected void select() {
    if(cboKey.getText().trim().equals("")) return ;
    try {
      KeyWordProperties keywords  = new KeyWordProperties();
      Properties pro = keywords.get();
      // The combo text is used unchanged as the key, so it must match a stored key exactly; a key
      // with no entry gives a null property, and any exception from setting it is swallowed.
      txtURL.setText(pro.getProperty(cboKey.getText()));
    } catch(Exception exp) {
      
    }
  }
  
  protected void reset() {
    cboKey.setText("") ;
    txtURL.setText("") ;
  }
  
  protected void save() {
    // Both fields must hold non-blank text, but the untrimmed text is what gets stored.
    if(cboKey.getText().trim().equals("")) return ;
    if(txtURL.getText().trim().equals("")) return ;
    try {
      KeyWordProperties keywords  = new KeyWordProperties();
      keywords.set(cboKey.getText(), txtURL.getText());
      load();
    } catch(Exception exp) {
      
    }
    
  }
  
}
