package org.valrorix.veis.impl.ui.widget;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.valrorix.veis.api.io.ProgressDialog;

/**
 * Small window with a name label and a progress bar. The work it reports runs on the UI thread,
 * so each change repaints the window at once.
 */
public class ProgressDialogImpl implements ProgressDialog {
  
  private Shell shell;
  private Label lblName;
  private ProgressBar progressBar;
  
  /**
   * Kept apart from the bar, which clamps its selection to the maximum.
   */
  private int value = 0;
  
  public ProgressDialogImpl(Shell parent, String title) {
    shell = new Shell(parent, SWT.TITLE | SWT.BORDER);
    if(title != null) shell.setText(title);
    shell.setLocation(parent.getLocation().x + 150, parent.getLocation().y + 100);
    GridLayout gridLayout = new GridLayout();
    gridLayout.numColumns = 1;
    shell.setLayout(gridLayout);
    
    lblName = new Label(shell, SWT.NONE);
    lblName.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    
    progressBar = new ProgressBar(shell, SWT.SMOOTH);
    progressBar.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    
    shell.setSize(350, 90);
    shell.open();
    shell.update();
  }
  
  public void setName(String name) {
    lblName.setText(name);
    shell.update();
  }
  
  public void setMax(int max) {
    progressBar.setMaximum(max);
    shell.update();
  }
  
  public void setValue(int value) {
    this.value = value;
    progressBar.setSelection(value);
    progressBar.update();
  }
  
  public int getValue() {
    return value;
  }
  
  public void count() {
    setValue(getValue() + 1);
  }
  
  /**
   * A second call does nothing.
   */
  public void dispose() {
    if(!shell.isDisposed()) shell.dispose();
  }

}
