package org.valrorix.veis.impl.ui.publisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;
import org.valrorix.veis.impl.core.io.base.UtilFile;
import org.valrorix.veis.impl.ui.publisher.business.AccessHtmlFileTest;

public class BrowserImplPagesTest {

  @Test
  public void aPickedDateIsListedInTheTab() throws Exception {
    UtilFile util = new UtilFile();
    File date = new File(util.getFolder("data.web.2031_7_16"));
    AccessHtmlFileTest.savePage(new File(date, "pbzbrowdom/pbzbrowagent"), "10_1_1_1", "Browsed first");
    AccessHtmlFileTest.savePage(new File(date, "pbzbrowdom/pbzbrowagent2"), "10_2_2_2", "Browsed second");
    Display display = Display.getDefault();
    Shell shell = new Shell(display);
    try {
      CTabItem item = new CTabItem(new CTabFolder(shell, SWT.NONE), SWT.NONE);
      BrowserImpl browser = new BrowserImpl(item.getParent(), SWT.NONE, "pbzbrowser", item);

      browser.setPath(date.getAbsolutePath(), 1);
      long end = System.currentTimeMillis() + 20000;
      while(System.currentTimeMillis() < end && !(String.join(",", browser.cboPage.getItems()).equals("1 / 1")
          && browser.browser.getUrl().endsWith("webpbzbrowser/1.htm"))) {
        browser.refreshTempPages();
        if(!display.readAndDispatch()) Thread.sleep(20);
      }

      assertEquals("1 / 1", String.join(",", browser.cboPage.getItems()));
      assertTrue(browser.browser.getUrl().endsWith("webpbzbrowser/1.htm"));
      String html = new String(Files.readAllBytes(new File(util.getFile("data.temp.webpbzbrowser", "1.htm")).toPath()), "utf-8");
      assertTrue(html.contains("Browsed first") && html.contains("Browsed second"));
    } finally {
      shell.dispose();
    }
  }

}
