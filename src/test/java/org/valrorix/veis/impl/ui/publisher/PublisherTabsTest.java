/*
 * Opens one publisher window over two small HTML files in a temporary folder, and tests its
 * outlook bar, tabs, address box, home page, help, layout dialog and spider start. The class also
 * holds helpers that the other publisher tests import: spin pumps events until a condition holds,
 * label reads a menu text, clickItem selects a menu entry, and key, answerFileDialog and confirm
 * answer native dialogs. The dialog answers are set on display timers before the blocking click
 * that opens the dialog. Each test works in the extra tab created during setup.
 */
package org.valrorix.veis.impl.ui.publisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.internal.Converter;
import org.eclipse.swt.internal.gtk.OS;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;
import org.valrorix.veis.impl.core.io.base.UtilFile;
import org.valrorix.veis.impl.core.io.local.SystemProperties;
import org.valrorix.veis.impl.ui.resources.ResourceManager;
import org.valrorix.veis.impl.ui.widget.outlookbar.TreeOutlookBar;
import org.valrorix.veis.impl.ui.widget.outlookbar.TreeOutlookBarGroup;

/** The publisher window as Publisher.main opens it: outlook bar, tabs, address box, home, help, layout dialog. */
public class PublisherTabsTest {

  static final Display display = Display.getDefault();
  static PublisherImpl publisher;
  static File pageA, pageB;

  @BeforeClass
  public static void open() throws Exception {
    // The pages live in a temporary folder, outside the publisher's data folders.
    File dir = Files.createTempDirectory("pubtabs").toFile();
    pageA = page(dir, "pubtabsa");
    pageB = page(dir, "pubtabsb");
    new SystemProperties().set("home", "");
    new SystemProperties().set("START_SPIDER", "");
    publisher = new PublisherImpl();
    // With saved pages, focusing the date tree selects the newest date and lists it in the first
    // tab; the tests browse in a tab of their own.
    spin(2000, () -> false);
    publisher.content.createItem();
  }

  @AfterClass
  public static void close() throws Exception {
    publisher.shell.dispose();
    // Home is emptied again, because a test here sets one as the current page.
    new SystemProperties().set("home", "");
  }

  static File page(File dir, String title) throws Exception {
    // The title matches the file's base name, which shows compares with the tab's title.
    File f = new File(dir, title + ".htm");
    Files.write(f.toPath(), ("<html><head><title>" + title + "</title></head><body>" + title
        + "</body></html>").getBytes("utf-8"));
    return f;
  }

  static String label(Class<?> cls, String key) {
    // Labels are looked up in the "veis" resources under the class name and the key. For example,
    // Content and "tabNew" give the key "org.valrorix.veis.impl.ui.publisher.Content.tabNew".
    return new ResourceManager("veis").getLabel(cls.getName() + "." + key);
  }

  /**
   * The helper dispatches events until the condition holds or ms milliseconds pass, sleeping 10 ms
   * whenever no event is waiting. It returns the condition's last value for the caller to assert
   * on. With a condition that is always false, it works as a pause that keeps the UI responsive.
   */
  static boolean spin(long ms, BooleanSupplier cond) {
    long end = System.currentTimeMillis() + ms;
    while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
      if (!display.readAndDispatch()) try { Thread.sleep(10); } catch (InterruptedException e) { }
    }
    return cond.getAsBoolean();
  }

  static String url() { return publisher.content.getSelected().browser.getUrl(); }

  /** The page is loaded once the tab has its title. */
  static boolean shows(File f) {
    // The address changes before the page has loaded, so the tab's title is also checked.
    return spin(15000, () -> url().endsWith(f.getName())
        && f.getName().equals(publisher.content.getSelected().title + ".htm"));
  }

  static void click(String key) { clickItem(publisher.content.tab.getMenu(), label(Content.class, key)); }

  /** Picks the menu's item with that text, as a user does. */
  static void clickItem(org.eclipse.swt.widgets.Menu menu, String text) {
    for (MenuItem i : menu.getItems()) {
      if (text.equals(i.getText())) {
        // The Selection event calls the item's listeners directly, without opening the menu.
        i.notifyListeners(SWT.Selection, new Event());
        return;
      }
    }
    // A missing label fails the test here instead of letting the click do nothing.
    throw new AssertionError("no menu item " + text);
  }

  /** Enter in the address box, as the user ends typing an address. */
  static void enter(String text) {
    publisher.content.txtAddress.setText(text);
    // DefaultSelection on the inner combo is the event that Enter fires.
    publisher.content.txtAddress.combo.notifyListeners(SWT.DefaultSelection, new Event());
  }

  /**
   * Posted events go through the OS input queue, so they reach whichever window has focus,
   * including native dialogs.
   */
  static void key(int code, char c) {
    Event e = new Event();
    e.type = SWT.KeyDown; e.keyCode = code; e.character = c;
    display.post(e);
    e = new Event();
    e.type = SWT.KeyUp; e.keyCode = code; e.character = c;
    display.post(e);
  }

  /** Types Ctrl+L, the path and Enter into the next native file dialog, until done[0] is set. */
  static boolean[] answerFileDialog(final String path) {
    Event move = new Event();
    move.type = SWT.MouseMove;
    // If the display refuses a posted event, the test is skipped rather than left waiting on a
    // dialog nobody answers.
    Assume.assumeTrue("the display takes posted keys", display.post(move));
    final boolean[] done = new boolean[1];
    // The typing starts after 1.5 s and repeats every 1.5 s until done[0] is set. After five tries
    // it sends Escape, closing the dialog so the click can return.
    display.timerExec(1500, new Runnable() {
      int tries = 0;
      public void run() {
        if (done[0]) return;
        if (++tries > 5) { key(SWT.ESC, (char) 27); return; }
        Event e = new Event();
        // Ctrl+L opens the location entry of the GTK file chooser, where the path is typed.
        e.type = SWT.KeyDown; e.keyCode = SWT.CTRL; display.post(e);
        key(0, 'l');
        e = new Event();
        e.type = SWT.KeyUp; e.keyCode = SWT.CTRL; display.post(e);
        for (char c : path.toCharArray()) key(0, c);
        key(SWT.CR, '\r');
        display.timerExec(1500, this);
      }
    });
    return done;
  }

  /** Answers the next message box as a click on the button does (Enter gives its default, No). */
  static void confirm(int answer) {
    Display.getDefault().timerExec(1000, () -> {
      try {
        // The open message box is read from SWT's private fields, so this works only with the GTK
        // port.
        Field modal = Display.class.getDeclaredField("modalDialog"), handle = MessageBox.class.getDeclaredField("handle");
        modal.setAccessible(true);
        handle.setAccessible(true);
        // The "response" signal carries the answer as the response id, as a click on that button
        // would. This runs on the display thread, where exceptions are rethrown unchecked.
        OS.g_signal_emit_by_name(handle.getLong(modal.get(Display.getDefault())), Converter.javaStringToCString("response"), answer);
      } catch (Exception e) { throw new RuntimeException(e); }
    });
  }

  static TreeOutlookBar bar(Composite c) {
    for (Control child : c.getChildren()) {
      if (child instanceof TreeOutlookBar) return (TreeOutlookBar) child;
      // The search is depth-first and returns the first bar found, or null if there is none.
      if (child instanceof Composite && bar((Composite) child) != null) return bar((Composite) child);
    }
    return null;
  }

  @Test
  public void windowOpensWithTheOutlookBar() {
    TreeOutlookBar bar = bar(publisher.shell);
    // The wait lets the bar be laid out with a real height before its bounds are measured.
    spin(2000, () -> bar.isVisible() && bar.getSize().y > 0);
    assertTrue(publisher.shell.isVisible() && bar.isVisible());
    List<String> headers = new ArrayList<String>();
    for (TreeOutlookBarGroup g : bar.getGroupsTreeList()) headers.add(((CLabel) g.getPeer()).getText());
    List<String> keys = Arrays.asList("sectionDate", "sectionDomain", "sectionStore", "sectionRSS", "sectionWebsite");
    List<String> expected = new ArrayList<String>();
    for (String k : keys) expected.add(label(PublisherImpl.class, k));
    // The date header also shows the selected date.
    for (int i = 0; i < keys.size(); i++) assertTrue(headers.get(i), headers.get(i).startsWith(expected.get(i)));

    // A click on a header shows its tree between the headers above and below it, and hides the rest.
    TreeOutlookBarGroup store = bar.getGroupsTreeList().get(2);
    Event up = new Event();
    up.widget = store.getPeer();
    store.getPeer().notifyListeners(SWT.MouseUp, up);
    int width = bar.getSize().x;
    // Each header is 24 pixels high. The store group is at index 2, so its tree starts below three
    // headers (72 pixels) and ends above the two headers below it.
    assertEquals(3 * 24, store.getComposite().getBounds().y);
    assertEquals(bar.getSize().y - 2 * 24, store.getComposite().getBounds().y + store.getComposite().getBounds().height);
    // The last header stretches across the whole width of the bar.
    assertEquals(width, bar.getGroupsTreeList().get(4).getPeer().getBounds().width);
    assertTrue(store.getComposite().isVisible() && store.getComposite().getContent().getSize().y > 0);
    assertFalse(bar.getGroupsTreeList().get(1).getComposite().isVisible());
  }

  @Test
  public void tabsOpenFilesAndGoBackAndForward() throws Exception {
    int tabs = publisher.content.tab.getItemCount();
    click("tabNew");
    assertEquals(tabs + 1, publisher.content.tab.getItemCount());
    // The new tab is added at the end and selected, so its index equals the old tab count.
    assertEquals(tabs, publisher.content.tab.getSelectionIndex());

    // Open file: the file dialog gets Ctrl+L, the path and Enter, as a user types them.
    boolean[] done = answerFileDialog(pageA.getAbsolutePath());
    click("tabOpenFile");
    // done[0] is set once the dialog has closed, so the timer stops typing.
    done[0] = true;
    assertTrue(shows(pageA));

    enter(pageB.getAbsolutePath());
    assertTrue(shows(pageB));
    // Back and forward move through the tab's history between the two files.
    publisher.content.back();
    assertTrue(shows(pageA));
    publisher.content.forward();
    assertTrue(shows(pageB));
  }

  @Test
  public void aKeywordInTheAddressBoxOpensItsUrl() {
    KeyWordDialog dialog = new KeyWordDialog(publisher.shell);
    try {
      dialog.cboKey.setText("pubtabskeyword");
      dialog.txtURL.setText(pageA.toURI().toString());
      dialog.save();
    } finally {
      // The dialog's shell is closed even if save throws.
      dialog.shell.dispose();
    }
    enter(pageB.getAbsolutePath());
    assertTrue(shows(pageB));
    // A saved keyword typed into the address box opens the address stored for it.
    enter("pubtabskeyword");
    assertTrue(shows(pageA));
  }

  @Test
  public void homePageIsSetUsedAndCleared() throws Exception {
    enter(pageB.getAbsolutePath());
    assertTrue(shows(pageB));
    // tabHome makes the page now shown, pageB, the home page that home() returns to.
    click("tabHome");
    enter(pageA.getAbsolutePath());
    assertTrue(shows(pageA));
    publisher.content.home();
    assertTrue(shows(pageB));

    click("tabNoHome");
    assertEquals("", new SystemProperties().get("home"));
    click("tabNew");
    spin(3000, () -> false);
    // With no home page, a new tab shows the about page.
    assertTrue(url(), url().endsWith("about.htm"));
  }

  @Test
  public void helpAndAboutShowTheirPages() {
    publisher.content.setHelp();
    assertTrue(spin(15000, () -> url().endsWith("data/help/help.htm")));
    publisher.content.setAbout();
    assertTrue(spin(15000, () -> url().endsWith("data/temp/about.htm")));
  }

  @Test
  public void openingTheLayoutDialogKeepsTheCurrentSettings() throws Exception {
    UtilFile util = new UtilFile();
    // css.properties holds the current layout, and the style file holds a different one. The test
    // checks that opening the dialog does not write either layout into css.properties.
    Path css = Paths.get(util.getFile("data.temp", "css.properties"));
    Path style = Paths.get(util.getFile("data.temp.style", "pubtabsstyle"));
    byte[] kept = Files.readAllBytes(css);
    List<Shell> before = Arrays.asList(display.getShells());
    try {
      Files.write(css, "layout=Line\n".getBytes("utf-8"));
      Files.write(style, "layout=Column2\n".getBytes("utf-8"));
      click("tabLayout");
      // The pause lets the dialog open, and any file write happen, before css.properties is
      // checked.
      spin(2000, () -> false);
      assertEquals("layout=Line\n", new String(Files.readAllBytes(css), "utf-8"));
    } finally {
      // Shells that were not there before the click are closed. The temporary style file is
      // deleted and css.properties gets its old bytes back.
      for (Shell s : display.getShells()) if (!before.contains(s)) s.dispose();
      Files.delete(style);
      Files.write(css, kept);
    }
  }

  @Test
  public void startSpiderStartsTheSpiderAndTheWindowStillOpens() throws Exception {
    // With START_SPIDER set to "true", the new window starts a child process running
    // org.valrorix.veis.Spider. Child processes are searched by command line for up to 10 s.
    new SystemProperties().set("START_SPIDER", "true");
    PublisherImpl second = null;
    Optional<ProcessHandle> spider = Optional.empty();
    try {
      second = new PublisherImpl();
      assertTrue(second.shell.isVisible());
      long end = System.currentTimeMillis() + 10000;
      while (!spider.isPresent() && System.currentTimeMillis() < end) {
        spider = ProcessHandle.current().children().filter(p -> p.info().commandLine().orElse("")
            .contains("org.valrorix.veis.Spider")).findFirst();
        Thread.sleep(50);
      }
      assertTrue(spider.isPresent());
    } finally {
      // The spider is killed, the setting cleared and the window closed, whatever the outcome.
      spider.ifPresent(p -> p.destroyForcibly());
      new SystemProperties().set("START_SPIDER", "");
      if (second != null) second.shell.dispose();
    }
  }

}
