/*
 * Supplies the toolbar's actions: starting an external program or Spider, opening the language
 * viewer, showing help or about text in a ContentViewer, and storing an expiry value entered in a
 * dialog.
 */
package org.valrorix.veis.impl.ui.publisher;

import java.io.File;

import org.eclipse.swt.widgets.Composite;
import org.valrorix.veis.Spider;
import org.valrorix.veis.impl.core.io.local.SystemProperties;
import org.valrorix.veis.impl.ui.widget.ApplicationFactory;
import org.valrorix.veis.impl.ui.widget.action.DialogInputEvent;
import org.valrorix.veis.impl.ui.widget.action.DialogInputListener;

public class Toolbar extends ToolbarViewer {

  public Toolbar(final ApplicationFactory factory, final Composite parent){
    super(factory, parent);
    // The superclass constructor runs first and may already call runProgram before composite is
    // set. runProgram does not use composite.
    this.composite = parent;
  }

  @Override
  protected void runProgram(String name){
    // An existing file is started as a separate process with no arguments; otherwise a name
    // containing "spider" starts Spider in a new Java process, as its event loop would block here.
    File file = new File(name);
    try{
      if(file.exists()){
        ProcessBuilder pro = new ProcessBuilder(name);
        pro.start();
      } else if(name.indexOf("spider") > -1){
        // The child process uses this JVM's own java binary and class path, and inheritIO sends
        // its output to this process's streams.
        new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
            System.getProperty("java.class.path"), Spider.class.getName()).inheritIO().start();
      }
    }catch (Exception exp) { exp.printStackTrace(); }
  }
  
  @Override
  protected void selectLanguage() {
    new LanguageViewer(composite.getShell());
  }  
  
  private ContentViewer content;
  private Composite composite;
  
  @Override
  public void about() { content.setAbout(); }

  @Override
  public void help() { content.setHelp(); }

  /**
   * Must be called before the Help menu is used, because about and help call content directly.
   */
  public void setContent(ContentViewer content) {
    this.content = content;
  }

  @Override
  protected void showDialogExpireDateInput() {
    new ExpiredDateInputViewer(composite.getShell()).addListener(new DialogInputListener() {
      public void entered(DialogInputEvent event) {
        SystemProperties system = new SystemProperties();
        try{
          // Only text that parses as an int is stored. "30" is saved, while "30 days" or an empty
          // entry is silently dropped.
          Integer.parseInt(event.getText());
          system.set("expired_date", event.getText());
        }catch (Exception ex) {}
      }
    });
  }

}
