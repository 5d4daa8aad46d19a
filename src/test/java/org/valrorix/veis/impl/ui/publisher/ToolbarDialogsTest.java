/*
 * Opens one publisher window, catches the station menu that its toolbar's first item pops up, and
 * then tests each item of that menu through the window the item opens. Items are found by their
 * localized Toolbar label, and new windows are found by comparing the display's shells against a
 * set taken before the click, polling for up to 10 s. Before each test, system.properties and
 * keyword.properties under data.temp are read into memory; after the test they are written back,
 * and every window found by newShell is disposed, so tests may change settings freely.
 */
package org.valrorix.veis.impl.ui.publisher;

import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;
import static java.nio.file.StandardOpenOption.APPEND;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.valrorix.veis.impl.ui.publisher.PublisherTabsTest.bar;
import static org.valrorix.veis.impl.ui.publisher.PublisherTabsTest.label;
import static org.valrorix.veis.impl.ui.publisher.PublisherTabsTest.spin;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.valrorix.veis.impl.core.io.base.UtilFile;
import org.valrorix.veis.impl.core.io.local.KeyWordProperties;
import org.valrorix.veis.impl.core.io.local.SystemProperties;
import org.valrorix.veis.impl.ui.config.AgentConfig;

/** The publisher's station menu on the toolbar: language, expiry, keywords, spider and config. */
public class ToolbarDialogsTest {

  /**
   * The default display; the shell lookups and the Show filter both use it.
   */
  static final Display display = Display.getDefault();
  static PublisherImpl publisher;
  /**
   * Caught once in open; click looks up the items in it.
   */
  static Menu station;
  static Path props, keys;
  /**
   * Snapshots of the two property files, taken for each test and written back in restore.
   */
  byte[] saved, savedKeys;
  /**
   * Windows found by newShell, disposed in restore if they are still open.
   */
  List<Shell> opened = new ArrayList<Shell>();

  @BeforeClass
  public static void open() throws Exception {
    new SystemProperties().set("START_SPIDER", "");
    publisher = new PublisherImpl();
    spin(2000, () -> false);
    props = Paths.get(new UtilFile().getFile("data.temp", "system.properties"));
    keys = Paths.get(new UtilFile().getFile("data.temp", "keyword.properties"));
    // The station menu pops up from the toolbar's first item; it is caught as it shows.
    ToolBar bar = (ToolBar) ((Composite) publisher.content.getChildren()[0]).getChildren()[0];
    // A display-wide Show filter sees the menu as it appears and keeps a reference to it.
    Listener l = e -> { if (e.widget instanceof Menu) station = (Menu) e.widget; };
    display.addFilter(SWT.Show, l);
    bar.getItem(0).notifyListeners(SWT.Selection, new Event());
    spin(5000, () -> station != null);
    // The filter is removed after the wait, so menus shown later cannot replace station.
    display.removeFilter(SWT.Show, l);
    // Hidden again; its items still respond to notifyListeners.
    station.setVisible(false);
  }

  @AfterClass
  public static void close() { publisher.shell.dispose(); }

  @Before
  public void keep() throws Exception {
    saved = Files.readAllBytes(props);
    savedKeys = Files.readAllBytes(keys);
  }

  @After
  public void restore() throws Exception {
    Files.write(props, saved);
    Files.write(keys, savedKeys);
    for (Shell s : opened) if (!s.isDisposed()) s.dispose();
  }

  static void click(String key) {
    for (MenuItem i : station.getItems()) {
      // Every item whose text matches the localized label gets a Selection event.
      if (label(Toolbar.class, key).equals(i.getText())) i.notifyListeners(SWT.Selection, new Event());
    }
  }

  /** Clicks a station menu item and returns the window it opens. */
  Shell choose(String key) {
    Set<Shell> before = shells();
    click(key);
    return newShell(before);
  }

  static Set<Shell> shells() { return new HashSet<Shell>(Arrays.asList(display.getShells())); }

  Shell newShell(Set<Shell> before) {
    Shell[] s = new Shell[1];
    // The first shell that is neither in before nor disposed; it is stored through an array
    // because the lambda can only capture effectively final locals.
    spin(10000, () -> (s[0] = Arrays.stream(display.getShells()).filter(x -> !before.contains(x)
        && !x.isDisposed()).findFirst().orElse(null)) != null);
    // If no window appears within 10 s, null is returned and nothing is recorded.
    if (s[0] != null) opened.add(s[0]);
    return s[0];
  }

  static <T> T get(Shell s, Class<T> type) {
    // Only direct children are searched; get() throws NoSuchElementException if none has the type.
    return Arrays.stream(s.getChildren()).filter(type::isInstance).map(type::cast).findFirst().get();
  }

  /**
   * The window's first Button is taken as its OK button.
   */
  static void press(Shell s) { get(s, Button.class).notifyListeners(SWT.Selection, new Event()); }

  @Test
  public void languageReopensThePublisherInTheChosenLanguage() throws Exception {
    // A second bundle, as a translation adds one: only the Store header differs from English.
    File dir = new File(new UtilFile().getFolder("resources.i18n.pbztool"));
    Path bundle = new File(dir, "veis.properties").toPath();
    Files.copy(getClass().getResourceAsStream("/resources/i18n/en/veis.properties"), bundle, REPLACE_EXISTING);
    // A copy of the English bundle with one override appended, so the new language shows a
    // different Store header.
    Files.write(bundle, ("\n" + PublisherImpl.class.getName() + ".sectionStore=Pbztool lager\n").getBytes(), APPEND);
    // The current locale is preselected by its trimmed name.
    new SystemProperties().set("language", "pbztool, en");
    new SystemProperties().set("locale", "en");
    try {
      Shell dialog = choose("itemLanguage");
      Combo list = get(dialog, Combo.class);
      // The item " en" keeps its leading space, yet it is preselected for the locale "en".
      assertArrayEquals(new String[] {"pbztool", " en"}, list.getItems());
      assertEquals(1, list.getSelectionIndex());
      list.select(0);
      Set<Shell> before = shells();
      press(dialog);
      // Pressing OK stores the locale, hides this window and opens a second publisher whose third
      // group header shows the override.
      Shell second = newShell(before);
      assertEquals("pbztool", new SystemProperties().get("locale"));
      assertFalse(publisher.shell.isVisible());
      assertEquals("Pbztool lager", ((CLabel) bar(second).getGroupsTreeList().get(2).getPeer()).getText());
    } finally {
      // Shows the first window again whatever happened, so the later tests can use it.
      publisher.shell.setMinimized(false);
      publisher.shell.setVisible(true);
      new UtilFile().deleteFolder(dir.getAbsolutePath());
    }
  }

  @Test
  public void languageWithAnEmptyListChangesNothing() throws Exception {
    // A single space gives an empty combo, and pressing OK then leaves both the locale and the
    // window as they were.
    new SystemProperties().set("language", " ");
    String locale = new SystemProperties().get("locale");
    Shell dialog = choose("itemLanguage");
    assertEquals(0, get(dialog, Combo.class).getItemCount());
    press(dialog);
    assertEquals(locale, new SystemProperties().get("locale"));
    assertTrue(publisher.shell.isVisible());
  }

  @Test
  public void expiryKeepsThatManyDates() throws Exception {
    // Keeping one date fewer drops only the oldest (by time), this one; the others stay.
    File web = new File(new UtilFile().getFolder("data.web"));
    File mine = new File(web, "2031_01_pbztool"), kept = new File(web, "2031_02_pbztool");
    mine.mkdirs();
    kept.mkdirs();
    // Sets mine's modified time to 1000 ms after the epoch, so it is the oldest entry.
    mine.setLastModified(1000L);
    // all counts every entry in data.web, files included, while dates counts only the folders.
    File[] all = web.listFiles();
    long dates = Arrays.stream(all).filter(File::isDirectory).count();
    try {
      Shell dialog = choose("itemExpireDate");
      Text text = get(dialog, Text.class);
      String old = new SystemProperties().get("expired_date");
      // The dialog shows the stored value, or 15 when none is stored.
      assertEquals(old == null ? "15" : old, text.getText());
      // Sets the limit one below the number of entries, so exactly one date must go.
      text.setText(String.valueOf(all.length - 1));
      press(dialog);
      assertTrue(dialog.isDisposed());
      assertEquals(String.valueOf(all.length - 1), new SystemProperties().get("expired_date"));
      // The expiry takes effect when the date tree reloads.
      publisher.menu.loadDate();
      assertTrue(kept.exists() && !mine.exists());
      assertEquals(dates - 1, publisher.menu.treeDate.getItemCount());
    } finally {
      Files.write(props, saved);
      new UtilFile().deleteFolder(mine.getAbsolutePath());
      new UtilFile().deleteFolder(kept.getAbsolutePath());
    }
  }

  @Test
  public void spiderAndConfigStartFromTheToolbar() throws Exception {
    Shell config = choose("itemConfig");
    assertEquals(label(AgentConfig.class, "menuAgent"), config.getMenuBar().getItem(0).getText());

    // PIDs of the existing child processes, so that only a newly started spider is counted.
    Set<Long> before = ProcessHandle.current().children().map(ProcessHandle::pid).collect(Collectors.toSet());
    click("itemSpider");
    List<ProcessHandle> spider = new ArrayList<ProcessHandle>();
    try {
      long end = System.currentTimeMillis() + 10000;
      while (spider.isEmpty() && System.currentTimeMillis() < end) {
        // Polls every 50 ms for up to 10 s for a new child whose command line names the Spider
        // class.
        ProcessHandle.current().children().filter(p -> !before.contains(p.pid()) && p.info()
            .commandLine().orElse("").contains("org.valrorix.veis.Spider")).forEach(spider::add);
        Thread.sleep(50);
      }
      assertEquals(1, spider.size());
    } finally {
      for (ProcessHandle p : spider) {
        p.destroyForcibly();
        // Kills each spider found and waits up to 10 s for it to exit.
        p.onExit().get(10, TimeUnit.SECONDS);
      }
    }
  }

  @Test
  public void expiryIgnoresWhatIsNotANumber() throws Exception {
    new SystemProperties().set("expired_date", "pbztool");
    Shell dialog = choose("itemExpireDate");
    // A stored value that is not a number shows as 15 in the dialog.
    assertEquals("15", get(dialog, Text.class).getText());
    get(dialog, Text.class).setText("12 pbztool");
    press(dialog);
    // The input "12 pbztool" is not a number, so the stored value stays the same.
    assertEquals("pbztool", new SystemProperties().get("expired_date"));
  }

  @Test
  public void keywordDialogShowsAStoredUrlSkipsABlankOneAndListsEachKeyOnce() throws Exception {
    new KeyWordProperties().set("pbztoolkey", "http://127.0.0.1/pbztool");
    Shell dialog = choose("itemKeyword");
    Combo keys = get(dialog, Combo.class);
    keys.select(keys.indexOf("pbztoolkey"));
    // The Selection event fills the text field with the URL stored for the key.
    keys.notifyListeners(SWT.Selection, new Event());
    assertEquals("http://127.0.0.1/pbztool", get(dialog, Text.class).getText());
    keys.setText("pbztoolblank");
    get(dialog, Text.class).setText(" ");
    press(dialog);
    // A blank URL leaves the key unsaved.
    assertNull(new KeyWordProperties().get().getProperty("pbztoolblank"));
    keys.setText("pbztoolsaved");
    get(dialog, Text.class).setText("http://127.0.0.1/saved");
    press(dialog);
    assertTrue(keys.indexOf("pbztoolsaved") >= 0);
    // The set of items is as large as the item count, so no key is listed twice.
    assertEquals(new HashSet<String>(Arrays.asList(keys.getItems())).size(), keys.getItemCount());
  }

  @Test
  public void aFolderThatIsNotADateIsNotListed() throws Exception {
    File odd = new File(new UtilFile().getFolder("data.web"), "pbztool");
    odd.mkdirs();
    try {
      publisher.menu.loadDate();
      // Every date item has the form number/number/number, so the "pbztool" folder is left out.
      for (TreeItem i : publisher.menu.treeDate.getItems()) assertTrue(i.getText().matches("\\d+/\\d+/\\d+"));
    } finally {
      new UtilFile().deleteFolder(odd.getAbsolutePath());
    }
  }

}
