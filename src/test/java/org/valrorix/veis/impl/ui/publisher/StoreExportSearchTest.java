/*
 * Drives one live publisher window through its menus and dialogs, as a user would, and then checks
 * what the actions left on disk. The class setup saves two pages for one date and domain under the
 * data root, sets the START_SPIDER system property, keeps the stored "path" preference and opens a
 * publisher with one tab. All tests share that window and those two pages, and the teardown
 * disposes the window and puts the preference back. Helpers poll with spin while the browser loads
 * pages asynchronously, find widgets by walking the shell, and answer file dialogs by setting the
 * folder preference before a menu item is clicked. Several tests pick the date and then the domain
 * first, so that searches and document exports run over the saved pages.
 */
package org.valrorix.veis.impl.ui.publisher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.valrorix.veis.impl.ui.publisher.PublisherTabsTest.answerFileDialog;
import static org.valrorix.veis.impl.ui.publisher.PublisherTabsTest.clickItem;
import static org.valrorix.veis.impl.ui.publisher.PublisherTabsTest.confirm;
import static org.valrorix.veis.impl.ui.publisher.PublisherTabsTest.label;
import static org.valrorix.veis.impl.ui.publisher.PublisherTabsTest.spin;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.prefs.Preferences;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.valrorix.veis.impl.core.io.base.UtilFile;
import org.valrorix.veis.impl.core.io.local.StoreFolder;
import org.valrorix.veis.impl.core.io.local.SystemProperties;
import org.valrorix.veis.impl.core.text.codec.UtilConvert;
import org.valrorix.veis.impl.ui.publisher.business.AccessHtmlFileTest;
import org.valrorix.veis.impl.ui.publisher.business.CollectionPageCreation;
import org.valrorix.veis.impl.ui.publisher.business.SearchPageCreation;
import org.valrorix.veis.impl.ui.widget.ProgressDialogImpl;

/** Store, .wde export and import, search and document export, as a user runs them. */
public class StoreExportSearchTest {

  /**
   * The one publisher window every test uses; it is opened in open and disposed in close.
   */
  static PublisherImpl publisher;
  /**
   * root is the parent of the data folder, so paths such as "data/web/..." resolve against it;
   * apple and pear sit under two agents of one domain on one date.
   */
  static File root, apple, pear;
  /**
   * The publisher's preference node; its "path" key sets the folder a file dialog opens in, which
   * is why menu changes it and close restores it from oldPath.
   */
  static Preferences prefs = Preferences.userNodeForPackage(PublisherImpl.class);
  static String oldPath;
  /**
   * A store name with a non-ASCII character; on disk its folder is named by the enUnicode form of
   * this text, as the first test checks.
   */
  static final String STORE = "pbzses l\u01B0u";

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @BeforeClass
  public static void open() throws Exception {
    // Goes up from the data folder to its parent, so that relative paths keep their "data/"
    // prefix.
    root = new File(new UtilFile().getFolder("data")).getParentFile();
    apple = AccessHtmlFileTest.savePage(new File(root, "data/web/2032_2_2/pbzsesdom/pbzsesagent"), "10_1_1_1", "Pbzses apple");
    pear = AccessHtmlFileTest.savePage(new File(root, "data/web/2032_2_2/pbzsesdom/pbzsesagent2"), "10_2_2_2", "Pbzses pear");
    new SystemProperties().set("START_SPIDER", "");
    oldPath = prefs.get("path", "");
    publisher = new PublisherImpl();
    // The condition is never true, so this only pumps events for 2000 ms while the window finishes
    // opening.
    spin(2000, () -> false);
    // Opens a tab so that tab() has a selected browser to work on.
    publisher.content.createItem();
  }

  @AfterClass
  public static void close() {
    publisher.shell.dispose();
    prefs.put("path", oldPath);
  }

  /**
   * The selected tab; the helpers below act on whichever tab is current at the time.
   */
  static BrowserImpl tab() { return publisher.content.getSelected(); }

  static void show(File page) {
    tab().browser.setUrl(page.toURI().toString());
    // Waits up to 15 s, because setUrl returns before the page has loaded.
    assertTrue(spin(15000, () -> tab().browser.getUrl().endsWith(page.getName())));
  }

  static String read(File f) throws Exception { return new String(bytes(f), "utf-8"); }

  /** Clicks the tree item, as the user does, until the tab lists the pages below it. */
  static void pick(Tree tree, String text, String title) {
    // The listing for this tab is written to data/temp/web<tab id>/1.htm, and the wait below reads
    // it to find the title.
    File listing = new File(root, "data/temp/web" + tab().id + "/1.htm");
    // The combo is emptied first, so the " / 1" suffix the wait looks for must come from this pick
    // and not from an earlier one.
    tab().cboPage.removeAll();
    // Reloads the date tree, so that days saved since the last load can be selected.
    publisher.menu.loadDate();
    select(tree, text);
    // Done only when the combo shows page one, the browser is on the listing and the listing holds
    // the title; the wait lasts up to 20 s.
    assertTrue(spin(20000, () -> tab().cboPage.getText().endsWith(" / 1")
        && tab().browser.getUrl().endsWith(listing.getName()) && new String(bytes(listing)).contains(title)));
  }

  static void pickDomain() {
    // Narrows to the domain of 2/2/2032 that holds both apple and pear; pear's title shows that
    // the listing covers that domain.
    pick(publisher.menu.treeDate, "2/2/2032", "Pbzses pear");
    pick(publisher.menu.treeDomain, "pbzsesdom", "Pbzses pear");
  }

  static byte[] bytes(File f) {
    // A missing or unreadable file gives an empty array instead of throwing, so spin conditions
    // can poll a file that has not been written yet.
    try { return Files.readAllBytes(f.toPath()); } catch (Exception e) { return new byte[0]; }
  }

  static void select(Tree tree, String text) {
    // An absent text gives index -1, and getItem then throws, which fails the calling test.
    tree.setSelection(tree.getItem(texts(tree).indexOf(text)));
    // setSelection raises no event, so Selection is sent by hand to run the tree's listener.
    tree.notifyListeners(SWT.Selection, new Event());
  }

  static List<String> texts(Tree tree) {
    List<String> l = new ArrayList<String>();
    for (TreeItem i : tree.getItems()) l.add(i.getText().trim());
    return l;
  }

  /** A date-tree menu item, with its file dialog (opened in the answer's folder) answered. */
  static void menu(String key, File answer) {
    // The file dialog opens in the folder held by the "path" preference, so that folder is set to
    // the answer's parent first.
    prefs.put("path", answer.getParent());
    boolean[] done = answerFileDialog(answer.getAbsolutePath());
    clickItem(publisher.menu.treeDate.getMenu(), label(Menu.class, key));
    // The click runs the item and its dialog before this line, and setting the flag afterwards
    // ends the answering that answerFileDialog set up.
    done[0] = true;
  }

  static Tree storeTree(Control c) {
    // Recognises the store tree by its two-item menu whose second item carries the store-delete
    // label, searching the widget tree depth-first.
    if (c instanceof Tree && c.getMenu() != null && c.getMenu().getItemCount() == 2
        && c.getMenu().getItem(1).getText().equals(label(Store.class, "itemStoreDelete"))) return (Tree) c;
    for (Control child : c instanceof Composite ? ((Composite) c).getChildren() : new Control[0]) {
      if (storeTree(child) != null) return storeTree(child);
    }
    return null;
  }

  /** The dialog the last action opened on the publisher's window. */
  static Shell dialog() { return publisher.shell.getShells()[publisher.shell.getShells().length - 1]; }

  static <T> T child(Shell s, Class<T> type) {
    // Only direct children are searched, and the first one of the type is taken; if none is found,
    // the AssertionError names the type.
    for (Control c : s.getChildren()) if (type.isInstance(c)) return type.cast(c);
    throw new AssertionError("no " + type);
  }

  /** Types the word into the search dialog and presses its OK. */
  static void search(String word) {
    clickItem(publisher.menu.treeDate.getMenu(), label(Menu.class, "itemSearch"));
    Shell s = dialog();
    child(s, Text.class).setText(word);
    // The dialog's first Button is taken as its OK button.
    child(s, Button.class).notifyListeners(SWT.Selection, new Event());
  }

  @Test
  public void aPageSavedToANewStoreIsListedOpenedAndDeleted() throws Exception {
    // The page must be showing, because the tab's save-to-store item acts on the page in the
    // browser.
    show(apple);
    Tree tree = storeTree(publisher.shell);
    clickItem(publisher.content.tab.getMenu(), label(Content.class, "tabSaveStore"));
    Shell s = dialog();
    child(s, Text.class).setText(STORE);
    // Pressing OK with a new name creates the store, and the store's name then appears in the
    // dialog's list.
    child(s, Button.class).notifyListeners(SWT.Selection, new Event());
    org.eclipse.swt.widgets.List names = child(s, org.eclipse.swt.widgets.List.class);
    names.setSelection(names.indexOf(STORE));
    // Selecting a name in the list saves the page into that store and closes the dialog.
    names.notifyListeners(SWT.Selection, new Event());
    assertTrue(s.isDisposed());
    File store = new File(root, "data/store/" + new UtilConvert().enUnicode(STORE));
    // The page's image is copied in the background, so this waits up to 10 s for 0.jpg before
    // comparing the page bytes.
    assertTrue(spin(10000, () -> new File(store, "10_1_1_1/0.jpg").exists()));
    assertArrayEquals(bytes(apple), bytes(new File(store, "10_1_1_1.htm")));

    // Reloads the store tree, so the new store can be picked.
    clickItem(tree.getMenu(), label(Store.class, "itemStoreUpdate"));
    pick(tree, STORE, "Pbzses apple");

    // Sets up a YES answer to the confirm box that the delete item opens.
    confirm(SWT.YES);
    clickItem(tree.getMenu(), label(Store.class, "itemStoreDelete"));
    assertFalse(store.exists());
    assertFalse(texts(tree).contains(STORE));
  }

  @Test
  public void exportedPagesComeBackByImportIntoAnEmptyDataFolder() throws Exception {
    // A date folder made only for this test; the tree lists the folder 2032_2_3 as "3/2/2032".
    File date = new File(root, "data/web/2032_2_3");
    File page = AccessHtmlFileTest.savePage(new File(date, "pbzsesexp/pbzsesagent"), "11_1_1_1", "Pbzses exported");
    byte[] saved = bytes(page);
    pick(publisher.menu.treeDate, "3/2/2032", "Pbzses exported");
    File out = new File(tmp.getRoot(), "pbzsesout");
    menu("itemExport", out);
    // Export writes one archive, the chosen name plus ".wde", and leaves no folder under the bare
    // name.
    File wde = new File(out.getPath() + ".wde");
    assertTrue(wde.exists());
    assertFalse(out.exists());

    // Removes the date and reloads the tree, so that only the import can bring the date back.
    new UtilFile().deleteFolder(date.getAbsolutePath());
    publisher.menu.loadDate();
    assertFalse(texts(publisher.menu.treeDate).contains("3/2/2032"));
    menu("itemImport", wde);
    assertArrayEquals(saved, bytes(page));
    // The image next to the page comes back byte for byte as well.
    assertArrayEquals(new byte[] {1, 2, 3}, bytes(new File(date, "pbzsesexp/pbzsesagent/11_1_1_1/0.jpg")));
    assertTrue(texts(publisher.menu.treeDate).contains("3/2/2032"));
  }

  @Test
  public void importTakesOnlyANameEndingInWde() throws Exception {
    File zip = tmp.newFile("pbzses.zip");
    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
      // A valid archive with a page entry under a web date path, but its file name ends in .zip.
      out.putNextEntry(new ZipEntry("/web/2032_2_3/pbzseszip/pbzsesagent/12_1_1_1.htm"));
      out.write("<b>zip</b>".getBytes());
    }
    menu("itemImport", zip);
    // The answer reached import_ (it keeps the path), which then skipped the archive.
    assertEquals(zip.getAbsolutePath(), prefs.get("path", ""));
    // No folder for the archive's domain was created.
    assertFalse(new File(root, "data/web/2032_2_3/pbzseszip").exists());
  }

  @Test
  public void aSearchListsThePagesHoldingTheWord() throws Exception {
    pickDomain();
    // An upper-case word still finds the apple page, whose title is written in mixed case.
    search("APPLE");
    assertTrue(spin(15000, () -> tab().browser.getUrl().endsWith("data/temp/search/1.htm")));
    String html = read(new File(root, "data/temp/search/1.htm"));
    // Each hit links to the page by its file URL.
    assertTrue(html.contains("href=\"" + apple.toURI().toURL() + "\""));
    assertFalse(html.contains(pear.getName()));
  }

  @Test
  public void aWordFoundNowhereShowsTheNoResultPageAndDropsOldResults() throws Exception {
    // The no-result page ships with the classes, not under the tests' data root.
    List<URL> shipped = Collections.list(getClass().getClassLoader().getResources("data/temp/search.htm"));
    // Copies the last resource found under that name over the copy under the data root, replacing
    // one that is already there.
    Files.copy(shipped.get(shipped.size() - 1).openStream(), new File(root, "data/temp/search.htm").toPath(),
        StandardCopyOption.REPLACE_EXISTING);
    File old = new File(root, "data/temp/search/1.htm");
    old.getParentFile().mkdirs();
    // A stale result page, planted so that the test can check it is removed.
    Files.write(old.toPath(), "old".getBytes());
    pickDomain();
    search("pbzsesnowhere");
    assertTrue(spin(15000, () -> tab().browser.getUrl().endsWith("data/temp/search.htm")
        && tab().browser.getText().contains("No page matches")));
    assertFalse(old.exists());
  }

  @Test
  public void anExportedDocumentHoldsThePagesAndListingsWhoseLinksOpen() throws Exception {
    pickDomain();
    // The document folder goes inside a fresh temporary folder and does not exist beforehand.
    File doc = new File(tmp.newFolder("pbzsesout"), "pbzsesdoc");
    menu("itemExportDocument", doc);
    String html = read(new File(doc, "1.htm"));
    List<String> links = new ArrayList<String>();
    // Collects every href in the document's first listing.
    Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
    while (m.find()) links.add(m.group(1));
    String a = "web/2032_2_2/pbzsesdom/pbzsesagent/10_1_1_1";
    // Links are relative to the document folder: the listing itself and both pages by their
    // web/date/domain/agent paths.
    assertTrue(links.toString(), links.contains("1.htm") && links.contains(a + ".htm")
        && links.contains("web/2032_2_2/pbzsesdom/pbzsesagent2/10_2_2_2.htm"));
    for (String link : links) assertTrue(link, new File(doc, link).isFile());
    assertArrayEquals(bytes(apple), bytes(new File(doc, a + ".htm")));
    assertTrue(new File(doc, a + "/0.jpg").isFile());
    tab().browser.setUrl(new File(doc, "1.htm").toURI().toString());
    // Waits for the anchor through JavaScript, because the listing loads asynchronously, and then
    // clicks it so that the relative link is followed inside the document.
    String link = "document.querySelector('a[href=\"" + a + ".htm\"]')";
    assertTrue(spin(15000, () -> Boolean.TRUE.equals(tab().browser.evaluate("return " + link + " != null"))));
    assertTrue(tab().browser.execute(link + ".click()"));
    assertTrue(spin(15000, () -> tab().browser.getUrl().endsWith("pbzsesdoc/" + a + ".htm")));
  }

  @Test
  public void storeOpensOnlyOnSavedPagesSkipsABlankNameAndKeepsAStoreOnNo() throws Exception {
    // A page outside the data folder: the save-to-store item opens no dialog, so the number of
    // shells stays the same.
    File outside = tmp.newFile("pbzses.htm");
    show(outside);
    int shells = publisher.shell.getShells().length;
    clickItem(publisher.content.tab.getMenu(), label(Content.class, "tabSaveStore"));
    assertEquals(shells, publisher.shell.getShells().length);

    show(apple);
    clickItem(publisher.content.tab.getMenu(), label(Content.class, "tabSaveStore"));
    Shell s = dialog();
    int stores = new StoreFolder().getDomain().length;
    // A blank name creates no store; the dialog is then disposed by hand.
    child(s, Text.class).setText("  ");
    child(s, Button.class).notifyListeners(SWT.Selection, new Event());
    s.dispose();
    assertEquals(stores, new StoreFolder().getDomain().length);

    new StoreFolder().setDomain("pbzseskeep");
    Tree tree = storeTree(publisher.shell);
    clickItem(tree.getMenu(), label(Store.class, "itemStoreUpdate"));
    select(tree, "pbzseskeep");
    // Answering NO to the delete confirm keeps both the folder and its tree entry.
    confirm(SWT.NO);
    clickItem(tree.getMenu(), label(Store.class, "itemStoreDelete"));
    assertTrue(new File(root, "data/store/pbzseskeep").isDirectory() && texts(tree).contains("pbzseskeep"));
    new StoreFolder().delDomain("pbzseskeep");
  }

  @Test
  public void listingsTurnThePageAfterTenEntries() throws Exception {
    File agent = new File(tmp.getRoot(), "web/2032_2_2/pbzsespage/pbzsesagent");
    // Eleven pages under one agent in the temporary web tree.
    for (int i = 0; i < 11; i++) AccessHtmlFileTest.savePage(agent, "10_" + i + "_1_1", "Pbzses leaf");
    ProgressDialogImpl progress = new ProgressDialogImpl(publisher.shell, "pbzses");
    // Ten entries per listing page: eleven pages give 2 listing pages, 1.htm with ten entries and
    // 2.htm with one.
    assertEquals(2, new CollectionPageCreation().loadData(progress, tmp.getRoot().getAbsolutePath()));
    new SearchPageCreation().loadData(progress, agent.getAbsolutePath(), 3, "leaf");
    progress.dispose();
    for (File dir : new File[] {tmp.getRoot(), new File(root, "data/temp/search")}) {
      String first = read(new File(dir, "1.htm")), second = read(new File(dir, "2.htm"));
      // Splitting on the title marker gives one piece more than the number of markers, so 10 means
      // ten entries.
      assertEquals(10, first.split("class=\"title\"").length - 1);
      assertEquals(1, second.split("class=\"title\"").length - 1);
      // Each listing page links to the other one.
      assertTrue(first.contains("href=\"2.htm\"") && second.contains("href=\"1.htm\""));
    }
  }

  @Test
  public void reloadedTreesKeepTheirFonts() throws Exception {
    UtilFile util = new UtilFile();
    // Gives the feed, site and store trees at least one item each, so the item-count check below
    // can pass.
    new File(util.getFolder("data.rss.pbzsesfont"), "pbzsesfeed").createNewFile();
    new File(util.getFolder("data.site.pbzsesfont"), "pbzsessite").createNewFile();
    util.getFolder("data.store.pbzsesfont");
    Tree[] trees = {publisher.menu.treeDate, publisher.menu.treeDomain, publisher.rss.treeRSS,
        publisher.site.treeRSS, storeTree(publisher.shell)};
    trees[0].setSelection(trees[0].getItem(texts(trees[0]).indexOf("2/2/2032")));
    try {
      List<Font> before = null;
      // Two reload rounds: the fonts after the second round must match those after the first.
      for (int n = 0; n < 2; n++) {
        publisher.menu.refresh();
        publisher.rss.load();
        publisher.site.load();
        clickItem(trees[4].getMenu(), label(Store.class, "itemStoreUpdate"));
        List<Font> fonts = new ArrayList<Font>();
        for (Tree t : trees) {
          assertTrue(t.getItemCount() > 0);
          for (TreeItem i : t.getItems()) {
            fonts.add(i.getFont());
            // Fonts are taken from top-level items and from their direct children.
            for (TreeItem c : i.getItems()) fonts.add(c.getFont());
          }
        }
        if (before != null) assertEquals(before, fonts);
        before = fonts;
      }
    } finally {
      // Removes the folders made here even when an assertion fails.
      for (String d : new String[] {"data.rss.pbzsesfont", "data.site.pbzsesfont", "data.store.pbzsesfont"})
        util.deleteFolder(util.getFolder(d));
    }
  }

}
