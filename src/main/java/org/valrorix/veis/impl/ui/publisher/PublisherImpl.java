/*
 * Routes the publisher window's actions to the content tabs and to file work. Menu, store, feed
 * and site selections pick a path, level or URL for a content tab. Import, export, search and
 * collection creation each run a dialog, then archive or page-building work behind a progress
 * dialog. The file dialogs share the "path" preference of this package's node, so each one starts
 * in the folder last chosen by any of them. Export and collection creation read the path and level
 * of the selected content tab. Failures in the archive and page-building steps are printed and
 * otherwise ignored.
 */
package org.valrorix.veis.impl.ui.publisher;

import java.io.File;
import java.util.List;
import java.util.prefs.Preferences;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.valrorix.veis.api.io.ProgressDialog;
import org.valrorix.veis.impl.core.io.base.DataBuffer;
import org.valrorix.veis.impl.core.io.base.UtilFile;
import org.valrorix.veis.impl.core.io.base.ZipFolderImpl;
import org.valrorix.veis.impl.ui.publisher.business.AccessHtmlFile;
import org.valrorix.veis.impl.ui.publisher.business.CollectionPageCreation;
import org.valrorix.veis.impl.ui.publisher.business.SearchPageCreation;
import org.valrorix.veis.impl.ui.resources.ResourceManager;
import org.valrorix.veis.impl.ui.widget.ProgressDialogImpl;
import org.valrorix.veis.impl.ui.widget.action.DialogInputEvent;
import org.valrorix.veis.impl.ui.widget.action.DialogInputListener;

public class PublisherImpl extends PublisherRun {

  public PublisherImpl() {
  }
  
  @Override
  public void selectedPath(final String path, final int level) {
    content.setPath(path, level);
  }
  
  @Override
  public void selectedStore(final String path) {
    // Store selections always open at level 3, the same level a domain of style 1 reaches through
    // the viewer's style plus 2.
    content.setPath(path, 3);
  }

  @Override
  public void menuUpdate() {
    menu.loadDate();
    // The domain tree is rebuilt from the folder named by the date that is selected after the date
    // list has been reloaded.
    menu.loadDomain(new File(menu.getDateSelected()));
  }

  protected void import_() {
    Preferences prefs = Preferences.userNodeForPackage(getClass());
    String selected = prefs.get("path", "");
    final FileDialog dialog = new FileDialog(shell, SWT.OPEN);
    // With a non-null default, prefs.get never returns null, so this always sets the filter path;
    // on first use it is the empty string.
    if (selected != null) dialog.setFilterPath(selected);
    selected = dialog.open();
    // The choice is stored before it is validated, so a rejected file still becomes the next
    // dialog's start folder.
    if (selected != null) prefs.put("path", selected);
    if (selected == null || selected.trim().equals("")) return;
    // Any name ending in the letters wde passes, with or without a dot before them; everything
    // else returns silently.
    if (!selected.trim().endsWith("wde")) return;
    
    ZipFolderImpl zip = new ZipFolderImpl();
    try {
      final File input = new File(selected);
      ResourceManager resource = new ResourceManager("veis");
      ProgressDialog progress = new ProgressDialogImpl(shell, 
          resource.getLabel(getClass().getName()+".progressImport"));
      // The date menu is reloaded only if extraction returns, so that newly extracted dates
      // appear; if extraction throws, the reload is skipped.
      zip.extractToFiles(input, null, progress);
      menu.loadDate();
    } catch (Exception exp) {
      exp.printStackTrace();
    }
  }
  
  public void export_() {
    export_(content.getSelected().getPath(), content.getSelected().getLevel());
  }
  
  public void export_(String path, int level) {
    Preferences prefs = Preferences.userNodeForPackage(getClass());
    String selected = prefs.get("path", "");
    FileDialog dialog = new FileDialog(shell, SWT.SAVE);
    if (selected != null) dialog.setFilterPath(selected);
    selected = dialog.open();
    if (selected != null) prefs.put("path", selected);
    if (selected == null || selected.trim().equals("")) return;
    
    AccessHtmlFile access = new AccessHtmlFile();
    DataBuffer buffer = new DataBuffer();
    ResourceManager resource = new ResourceManager("veis");
    ProgressDialog progress = new ProgressDialogImpl(shell, 
        resource.getLabel(getClass().getName()+".progressExport"));
    File input = new File(path);
    File output = new File(selected);
    // Files under path at the given level are copied into the chosen location, which serves as a
    // staging folder for the archive.
    List<File> list = access.loadFolder(input, level);
    access.copyFile(list, output, buffer, progress);
    
    //Export to wde file
    ZipFolderImpl zip = new ZipFolderImpl();
    try {
      input = output;
      // The archive is written beside the staging folder with .wde appended; choosing /tmp/out
      // gives /tmp/out.wde.
      output = new File(selected+".wde");
      
      zip.addToArchive(input, output, progress);
      
      UtilFile util = new UtilFile();
      // The staging folder is deleted only after addToArchive returns; if archiving throws, the
      // copied files stay on disk.
      util.deleteFolder(input.getAbsolutePath());
    } catch (Exception exp) {
      exp.printStackTrace();
    }
  }
  
  public void search() {
    SearchInputViewer input = new SearchInputViewer(shell);
    
    // The search runs only when the input viewer fires an entered event with the typed text.
    input.addListener(new DialogInputListener() {
      public void entered(DialogInputEvent evt) {
        search(evt.getText());
      }
      
    });
  }

  private void search(String text) {
    ResourceManager resource = new ResourceManager("veis");
    ProgressDialog progress = new ProgressDialogImpl(shell, 
        resource.getLabel(getClass().getName()+".progressSearch"));
    
    try {
      SearchPageCreation search = new SearchPageCreation();
      // loadData builds a result page for the selected tab's path and level and returns its file
      // path, which is loaded into that tab as a file URL.
      String temp = search.loadData(progress, content.getSelected().getPath(), 
          content.getSelected().getLevel(), text);
      content.getSelected().browser.setUrl(new File(temp).toURI().toURL().toString());
    } catch (Exception exp) {
      exp.printStackTrace();
    }
    // This runs after the catch, so the progress dialog closes whether or not page creation threw.
    progress.dispose();
  }

  public void creationCollection() {
    // Path and level are read before the save dialog opens, so the collection comes from the tab
    // that was selected when the action started.
    String path = content.getSelected().getPath();
    int level = content.getSelected().getLevel();
    
    Preferences prefs = Preferences.userNodeForPackage(getClass());
    String selected = prefs.get("path", "");
    FileDialog dialog = new FileDialog(shell, SWT.SAVE);
    if (selected != null) dialog.setFilterPath(selected);
    selected = dialog.open();
    if (selected != null) prefs.put("path", selected);
    if (selected == null || selected.trim().equals("")) return;
    
    CollectionPageCreation access = new CollectionPageCreation();
    DataBuffer buffer = new DataBuffer();
    ResourceManager resource = new ResourceManager("veis");
    ProgressDialog progress = new ProgressDialogImpl(shell, 
        resource.getLabel(getClass().getName()+".progressExportDocument"));
    File input = new File(path);
    File output = new File(selected);
    List<File> list = access.loadFolder(input, level);
    access.copyFile(list, output, buffer, progress);
    
    try {
      // Pages are built in the output folder only after copyFile has filled it.
      access.loadData(progress, selected);
    } catch (Exception exp) {
      exp.printStackTrace();
    }
    progress.dispose();
  }
  
  protected void selectedRSS(final List<String> listPath, final List<String> listTitle, final int style) {
    // One feed goes into a new tab when style is 1, otherwise into the selected tab; an empty list
    // makes get(0) throw.
    if(listPath.size() < 2){
      if(style == 1) content.createItem();
      content.getSelected().setRSS(listPath.get(0), rss.isRefresh(), listTitle.get(0));
      rss.setRefresh(false);
      return;
    }
    if(style == 1) {
      for(int i = 0; i < listPath.size(); i++) {
        content.createItem();
        content.getSelected().setRSS(listPath.get(i), rss.isRefresh(), listTitle.get(i));
      }
      rss.setRefresh(false);
      return;
    }
    
    int i = 0;
    // Other styles reuse open tabs by index and open new tabs for the rest; three feeds with two
    // tabs reload tabs 0 and 1 and put the third in a new tab.
    for(; i < Math.min(listPath.size(), content.tab.getItemCount()); i++){
      content.listContent.get(i).setRSS(listPath.get(i), rss.isRefresh(), listTitle.get(i));
    }
    
    for(;i < listPath.size(); i++){
      content.createItem();
      content.getSelected().setRSS(listPath.get(i), rss.isRefresh(), listTitle.get(i));
    }
    
    // Cleared once after both loops, so every feed of the batch sees the same refresh value.
    rss.setRefresh(false);
  }
  
  @Override
  protected void selectedSite(final List<String> listPath,final List<String> listTitle, final int style) {
    // Tabs are chosen by the same rules as in selectedRSS, but each URL goes straight to the
    // browser and there is no refresh flag.
    if(listPath.size() < 2){
      if(style == 1) content.createItem();
      content.getSelected().browser.setUrl(listPath.get(0));
      content.getSelected().setTitle(listTitle.get(0));
      return;
    }
    if(style == 1) {
      for(int i = 0; i < listPath.size(); i++) {
        content.createItem();
        content.getSelected().browser.setUrl(listPath.get(i));
        content.getSelected().setTitle(listTitle.get(i));
      }
      return;
    }
    int i = 0;
    for(; i < Math.min(listPath.size(), content.tab.getItemCount()); i++){
      content.listContent.get(i).browser.setUrl(listPath.get(i));
      content.listContent.get(i).setTitle(listTitle.get(i));
    }
    for(;i < listPath.size(); i++){
      content.createItem();
      content.getSelected().browser.setUrl(listPath.get(i));
      content.getSelected().setTitle(listTitle.get(i));
    }
  }
}
