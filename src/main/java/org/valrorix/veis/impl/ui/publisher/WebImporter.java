package org.valrorix.veis.impl.ui.publisher;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.valrorix.veis.impl.core.crawler.AgentConfig;
import org.valrorix.veis.impl.core.webimporter.IStatus;
import org.valrorix.veis.impl.core.webimporter.PieceRun;
import org.valrorix.veis.impl.ui.widget.ApplicationFactory;

/**
 * Dialog that downloads a site into a folder: start URL, output folder and depth, then one status
 * line per download thread showing the address it is fetching. The status is polled every 500 ms
 * until the run ends, Stop is pressed or the dialog is closed; each of these kills the run.
 */
public class WebImporter implements IStatus {
  
  protected Shell shell;
  
  protected Text txtURL;
  protected Text txtFolder;
  protected Text txtDepth;
  
  protected Button butStart;
  protected Button butStop;
  
  protected Label[] lblStatus;
  
  protected PieceRun run;
  
  public WebImporter(Shell parent, String url) {
    shell = new Shell(parent);
    shell.setLocation(parent.getLocation().x + 150, parent.getLocation().y + 100);
    ApplicationFactory factory = new ApplicationFactory(shell, getClass().getName());
    // With no layout, every widget is placed by its own setBounds.
    shell.setLayout(null);
    
    factory.createLabel("lblURL").setBounds(5, 10, 70, 20);
    txtURL = factory.createText();
    txtURL.setBounds(80, 10, 400, 20);
    txtURL.setText(url);
    
    factory.createLabel("lblFolder").setBounds(5, 40, 70, 20);
    txtFolder = factory.createText();
    txtFolder.setBounds(80, 40, 300, 20);
    factory.createButton("butFolder", new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        selectFolder();
      }
    }).setBounds(390, 38, 90, 25);
    
    // Depth N fetches the levels 0 to N-1 below the start page.
    factory.createLabel("lblDepth").setBounds(5, 70, 70, 20);
    txtDepth = factory.createText();
    txtDepth.setBounds(80, 70, 50, 20);
    txtDepth.setText("2");
    
    butStart = factory.createButton("butStart", new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        start();
      }
    });
    butStart.setBounds(150, 100, 100, 25);
    
    butStop = factory.createButton("butStop", new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        stop();
      }
    });
    butStop.setBounds(270, 100, 100, 25);
    butStop.setEnabled(false);
    
    lblStatus = new Label[AgentConfig.TOTAL_THREAD];
    for(int i = 0; i < lblStatus.length; i++) {
      lblStatus[i] = factory.createLabel(SWT.BORDER);
      lblStatus[i].setBounds(5, 140 + i * 25, 475, 20);
    }
    
    // Closing the dialog kills the run, or its threads would go on downloading.
    shell.addDisposeListener(new DisposeListener() {
      public void widgetDisposed(DisposeEvent e) {
        if(run != null) run.killed();
      }
    });
    
    shell.setSize(500, 180 + lblStatus.length * 25);
    shell.open();
  }
  
  protected void selectFolder() {
    DirectoryDialog dialog = new DirectoryDialog(shell);
    String path = dialog.open();
    if(path != null) txtFolder.setText(path);
  }
  
  /**
   * A blank URL or folder, or a depth that is not a whole number, starts nothing.
   */
  protected void start() {
    if(txtURL.getText().trim().equals("") || txtFolder.getText().trim().equals("")
        || !txtDepth.getText().trim().matches("\\d{1,9}")) return;
    run = new PieceRun(txtFolder.getText().trim(), txtURL.getText().trim(), txtDepth.getText().trim());
    butStart.setEnabled(false);
    butStop.setEnabled(true);
    watch();
  }
  
  protected void watch() {
    shell.getDisplay().timerExec(500, new Runnable() {
      public void run() {
        if(isDispose() || run == null) return;
        for(int i = 0; i < lblStatus.length; i++) setStatus(i, run.getStatus(i));
        if(run.isEnd()) {
          stop();
          return;
        }
        watch();
      }
    });
  }
  
  protected void stop() {
    if(run == null) return;
    run.killed();
    run = null;
    for(int i = 0; i < lblStatus.length; i++) setStatus(i, "");
    butStart.setEnabled(true);
    butStop.setEnabled(false);
  }
  
  /**
   * A thread that has not reported yet has a null status, shown as empty.
   */
  public void setStatus(int i, String status) {
    lblStatus[i].setText(status == null ? "" : status);
  }
  
  public boolean isDispose() {
    return shell.isDisposed();
  }
  
}
