/*
 * Shows a small window where the user picks a language from a list kept in SystemProperties. load
 * fills a read-only combo from the comma-separated "language" value and preselects the entry equal
 * to "locale". Pressing Ok runs selectLanguage, which writes the choice back as "locale", hides
 * the parent window and constructs a new PublisherImpl.
 */
package org.valrorix.veis.impl.ui.publisher;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.valrorix.veis.impl.core.io.local.SystemProperties;

public class LanguageViewer {
  
  private Shell shell ;
  private Combo list ;
  private Button ok ;

  public LanguageViewer(Shell parent) {
    shell = new Shell(parent);
    shell.setLocation(parent.getLocation().x+250,parent.getLocation().y+300);
    GridLayout gridLayout = new GridLayout();
    gridLayout.numColumns = 3;
    shell.setLayout(gridLayout);
    
    Label lbl = new Label(shell, SWT.LEFT);
    lbl.setText("Select one:");
    
    list = new Combo(shell, SWT.DROP_DOWN | SWT.READ_ONLY);
    GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
    list.setLayoutData(gridData);
    
    ok = new Button(shell, SWT.PUSH);
    ok.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        selectLanguage();
      }
    });
    ok.setText("Ok");
    
    shell.setSize(200,70);
    
    shell.open();
    
    try {
      // load runs after the shell is already open, and its failures are only printed.
      load();
    }catch(Exception exp) {
      exp.printStackTrace();
    }
    
  }
  
  public void load() throws Exception {
    SystemProperties system = new SystemProperties();
    
    String value = system.get("language");
    String select = system.get("locale");
    if(value == null) return;
    String[] split = value.split(",");
    if(split.length < 1) return;
    // An empty "language" value splits into one blank item rather than none, and this check
    // catches that case; the combo is then left empty.
    if(split.length == 1 && split[0].trim().equals("")) return;
    
    int idx = 0;
    // Items are compared trimmed but stored as split, so for "en, fr" with locale "fr" the loop
    // stops at index 1 and the combo shows " fr". If nothing matches, the first item stays
    // selected.
    for(int i = 0; i < split.length; i++) {
      if(split[i].trim().equals(select)){
        idx = i;
        break;
      }
    }
    
    list.setItems(split);
    list.select(idx);
  }
  
  public void selectLanguage() {
    if(list.getSelectionIndex() < 0) return;
    String value = list.getItem(list.getSelectionIndex());
    
    SystemProperties system = new SystemProperties();
    try {
      system.set("locale", value);
      shell.getParent().getShell().setMinimized(true);
      shell.getParent().getShell().setVisible(false);
      new PublisherImpl();
    }catch(Exception exp) {
      exp.printStackTrace() ;
    }
  }
}
