/*
 * A tab page that puts an embedded browser above a status row holding a status label, a progress
 * bar and a page strip (previous, page combo, next, view). Progress events drive the bar and
 * decide whether the strip is visible. The strip is visible only for local files under data/web,
 * data/temp/web or data/store. When a load completes, the tab icon is set by URL scheme, the
 * address and title hooks run, and the address is saved to history. Most protected methods are
 * empty hooks here; the strip's controls call previousPage, nextPage and selectedPage.
 */
package org.valrorix.veis.impl.ui.publisher;

import java.io.File;
import java.net.URL;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.valrorix.veis.impl.core.io.base.UtilFile;
import org.valrorix.veis.impl.core.io.local.HistoryData;
import org.valrorix.veis.impl.ui.resources.ResourceManager;
import org.valrorix.veis.impl.ui.widget.ApplicationFactory;
import org.valrorix.veis.impl.ui.widget.browser.ExtendBrowser;
import org.valrorix.veis.impl.ui.widget.browser.ProgressAdapter;
import org.valrorix.veis.impl.ui.widget.browser.ProgressEvent;
import org.valrorix.veis.impl.ui.widget.browser.StatusTextEvent;
import org.valrorix.veis.impl.ui.widget.browser.StatusTextListener;
import org.valrorix.veis.impl.ui.widget.browser.TitleEvent;
import org.valrorix.veis.impl.ui.widget.browser.TitleListener;

public class BrowserViewer extends Composite {
  
  protected ExtendBrowser browser ;
  
  protected Combo cboPage ;
  protected Composite comPage ;
  protected ProgressBar progressBar ;
  protected CLabel lblStatus ;
  
  protected String path = "";
  protected int level = 1 ;
  
  /**
   * True while a load reports progress below its total; cleared when progress reaches the total or
   * the load completes.
   */
  protected boolean busy ;
  
  /**
   * Reset to 0 whenever a load finishes.
   */
  protected int index ;
  
  /**
   * Last http or ftp URL this tab loaded; saved to history on each completed load.
   */
  protected String address ;
  
  protected CTabItem tabItem ;
  
  /**
   * Latest title from the browser; passed to setTitle on completion and while the page strip is
   * visible.
   */
  protected String title = "" ;
  
  public BrowserViewer(final Composite parent, final int style, final CTabItem item) {
    super(parent, style);
    tabItem = item;
    GridLayout gridLayout = new GridLayout();
    gridLayout.verticalSpacing = 0;
    gridLayout.numColumns = 3 ;
    setLayout(gridLayout);
    browser = new ExtendBrowser(this, SWT.NONE);
    GridData gridData = new GridData(GridData.FILL_BOTH);
    gridData.horizontalSpan = 3;
    browser.setLayoutData(gridData);
    browser.addProgressListener(new ProgressAdapter() {
      public void changed(final ProgressEvent event) {
        // A total of 0 means progress can't be measured; returning early also avoids dividing by
        // zero.
        if(event.total == 0) return;
        // Multiplying before dividing keeps the percentage, e.g. current 30 and total 120 give
        // 3000 / 120 = 25, where 30 / 120 * 100 would give 0.
        int ratio = (event.current * 100) / event.total;
        progressBar.setSelection(ratio);
        busy = event.current != event.total;
        if(!busy) {
          index = 0;
          showProgress(false);
        } else {          
          showProgress(true);
        }
        
        // On a Unix path such as /app/data/store/x.htm the "store" entry matches, so the strip
        // shows; about.htm never shows it.
        if(check(new String[]{"web", 
            "temp" + File.separator + "web",
            "store"})) {
          showComPage(true);
        } else { 
          showComPage(false); 
        }
        
        // The width hints of the bar and strip changed, so the row must be laid out again to take
        // effect.
        layout();      
      }

      @Override
      public void completed(ProgressEvent event) {
        progressBar.setSelection(0);
        busy = false;
        index = 0;
        // Only http and ftp pages replace address, so after a local page address still holds the
        // last web address, and that address is what goes to history.
        String ad = browser.getUrl().trim();
        ResourceManager resource = new ResourceManager("veis");
        if(ad.toLowerCase().startsWith("http") || ad.toLowerCase().startsWith("ftp")) {
          address = ad;
          tabItem.setImage(resource.load(tabItem.getDisplay(), "websource.gif"));
        } else {
          tabItem.setImage(resource.load(tabItem.getDisplay(), "offline.gif"));
        }
        
        updateAddress();
        setTitle(title);
        // A failed history save is only printed, so the completion handler still finishes.
        try {          
          HistoryData data = new HistoryData();
          data.save(address);
        }catch (Exception exp) {
          exp.printStackTrace();
        }
      }
    });
    
    browser.addTitleListener(new TitleListener() {
      public void changed(TitleEvent event) {
        title = event.title;
      }
    });
    
    browser.addStatusTextListener(new StatusTextListener() {
      public void changed(final StatusTextEvent event) {
        // While the strip is visible, status text is not shown; the title is re-sent through
        // setTitle instead.
        if(comPage.isVisible()) {
          setTitle(title);
          return ;
        }
        lblStatus.setText(event.text);
      }
    });
    
    // Opens about.htm from data.temp as the first page; on any failure the browser starts with no
    // page.
    try {
      UtilFile util = new UtilFile();
      File file = new File(util.getFile("data.temp", "about.htm"));
      browser.setUrl(file.toURI().toURL().toString());
    } catch(Exception exp) {
    }
    
    ApplicationFactory factory = new ApplicationFactory(this, getClass().getName());
    
    //status label
    lblStatus = new CLabel(this, SWT.NONE);
    final Color white = new Color(getDisplay(), 255, 255, 255);
    final Color fore = new Color(getDisplay(), 0, 64, 64);
    final Font font = new Font(getDisplay(), "Tahoma", 10, SWT.NONE);
    lblStatus.setBackground(white);
    lblStatus.setForeground(fore);
    // Fills the label with a gradient from white to the composite's background across its whole
    // width.
    lblStatus.setBackground(new Color[] {white, getBackground()}, new int[] {100},
        false);
    lblStatus.setFont(font);
    // The label's colours and font go with it.
    lblStatus.addDisposeListener(new DisposeListener() {
      public void widgetDisposed(DisposeEvent e) {
        white.dispose();
        fore.dispose();
        font.dispose();
      }
    });
    gridData = new GridData(GridData.FILL_HORIZONTAL);
    lblStatus.setLayoutData(gridData);
    
    //progress    
    factory.setComposite(this);
    gridData = new GridData();
    gridData.widthHint = 150;
    progressBar = factory.createProgress(gridData);
    // Hidden until a load reports progress.
    progressBar.setVisible(false);
    
    comPage = new Composite(this, SWT.NONE);
    gridData = new GridData();
    comPage.setLayoutData(gridData);
    gridLayout = new GridLayout();
    // Five columns, one for each control created in the strip below.
    gridLayout.numColumns = 5;
    comPage.setLayout(gridLayout);
    
    factory.setComposite(comPage);
        
    factory.createIcon("butPrevious", new HyperlinkAdapter() {
      public void linkActivated(HyperlinkEvent e) {
        previousPage();
      }
    });
    
    factory.createLabel("lblPage");
    
    cboPage = factory.createCombo(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent evt) {
        selectedPage();
      }
    });
    
    gridData = new GridData();
    gridData.widthHint = 40;
    cboPage.setLayoutData(gridData);
    
    factory.createIcon("butNext", new HyperlinkAdapter() {
      public void linkActivated(HyperlinkEvent e) {
        nextPage();
      }
    });
    
    // The view icon and choosing an entry in the combo both lead to selectedPage.
    factory.createIcon("butView", new HyperlinkAdapter() {
      public void linkActivated(HyperlinkEvent e) {
        selectedPage();
      }
    }); 
  }
  
  /**
   * Turns the browser URL into a file path; a non-file URL such as http fails in new File(URI),
   * and that exception gives false.
   */
  protected boolean check(String[] text) {
    try {
      URL url = new URL(browser.getUrl());
      File input = new File(url.toURI());
      String p = input.getAbsolutePath();
      if(check(p, text)) {
        return !p.endsWith("about.htm");
      }
      return false;
    } catch (Exception exp) {
    }
    return false;
  }
  
  /**
   * Checks whether the path contains "data" + separator + each entry in turn, e.g. "data/temp/web"
   * on Unix.
   */
  private boolean check(String p, String[] text) {
    for(int i = 0; i < text.length; i++) {
      if(p.indexOf("data"+File.separator+text[i]) > 0) return true;
    }
    return false;
  }
  
  /**
   * Sets the width hint to 0 as well as hiding the strip, so it takes no room in the row.
   */
  private void showComPage(boolean value) {
    GridData gridData = new GridData();
    if(value) {
      gridData.widthHint = 250;
    } else {
      gridData.widthHint = 0;
    }    
    comPage.setLayoutData(gridData);
    comPage.setVisible(value);
  }
  
  private void showProgress(boolean value) {
    GridData gridData = new GridData();
    if(value) {
      gridData.widthHint = 150;
    } else {
      gridData.widthHint = 0;
    }    
    progressBar.setLayoutData(gridData);
    progressBar.setVisible(value);
  }
  
  /**
   * These hooks do nothing in this class; BrowserViewer itself calls only updateAddress, setTitle,
   * previousPage, nextPage and selectedPage.
   */
  protected void updateAddress() {}
  protected void setTitle(String title) {}
  protected void previousPage() {}
  protected void nextPage() {}
  protected void selectedPage() {}
  protected void selectLayout() {}
  protected void backPage() {}
  protected void forwardPage() {}
  protected void stopPage() {}
  protected void updatePage() {}
  protected void saveImage() {}  
  protected void saveContent() {}
  protected void saveStore() {}
  protected void editContent() {}
  protected void deleteContent() {}
  protected void viewSource() {}
  protected void loadAgain() {}
}
