/*
 * Drives the agent configuration window end to end. A local HttpServer serves the pattern pages,
 * text fields are filled, and buttons and menu items are found by their resource labels and fired
 * through their listeners. Each test opens a fresh AgentConfig after recording the shells already
 * open. newShell uses that record to pick out each window a press creates, and close disposes the
 * newcomers. answerMessage and answerChooser must be armed before the press that opens a dialog,
 * so their display timer is already pending while that dialog is up.
 */
package org.valrorix.veis.impl.ui.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.prefs.Preferences;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.internal.Converter;
import org.eclipse.swt.internal.gtk.GTK;
import org.eclipse.swt.internal.gtk.OS;
import org.eclipse.swt.internal.gtk3.GTK3;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.valrorix.veis.impl.core.agent.AgentImpl;
import org.valrorix.veis.impl.core.io.base.UtilFile;
import org.valrorix.veis.impl.core.io.local.ConfigCollection;
import org.valrorix.veis.impl.core.io.local.ConfigFolder;
import org.valrorix.veis.impl.core.text.codec.UtilConvert;
import org.valrorix.veis.impl.ui.resources.ResourceManager;

import com.sun.net.httpserver.HttpServer;

/**
 * The agent configuration window driven as a user would: buttons are pressed through their
 * selection listeners, and the modal GTK dialogs (message boxes, file choosers) are answered from
 * a timer. Runs under Xvfb.
 */
public class AgentConfigTest {

  /**
   * In PAGE the first div holds the p to keep and the p to drop. The second div holds text that a
   * kept first div must leave out.
   */
  private static final String PAGE = "<html><head><title>t</title></head><body>"
      + "<div class=\"keep\"><p class=\"one\">KEEP-ONE</p><p class=\"two\">DROP-TWO</p></div>"
      + "<div class=\"other\"><p>OTHER-THREE</p></div></body></html>";
  // Another agent's pattern page, where the second p of the kept div is the one PAGE keeps.
  private static final String OTHER = "<html><head><title>t</title></head><body>"
      + "<div><p>X</p><p class=\"one\">Y</p></div></body></html>";

  /**
   * Shared by every test and bound to port 0, so the system picks a free port.
   */
  private static HttpServer server;
  /**
   * Built after start because it needs the picked port.
   */
  private static String pageUrl;

  private Display display;
  private AgentConfig config;
  private AgentData data;
  /**
   * Shells seen so far. newShell adds each window it returns, so the next call finds a different
   * one.
   */
  private List<Shell> before;
  private UtilConvert convert = new UtilConvert();

  @BeforeClass
  public static void startServer() throws Exception {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      // Only /other.html gets OTHER. Every other path, /page.html included, gets PAGE.
      byte[] body = (exchange.getRequestURI().getPath().equals("/other.html") ? OTHER : PAGE).getBytes("UTF-8");
      exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
      // The declared length is the UTF-8 byte count that is then written.
      exchange.sendResponseHeaders(200, body.length);
      OutputStream out = exchange.getResponseBody();
      out.write(body);
      out.close();
    });
    server.start();
    pageUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/page.html";
  }

  @AfterClass
  public static void stopServer() {
    server.stop(0);
  }

  @Before
  public void open() {
    display = Display.getDefault();
    // Arrays.asList is fixed-size, so it is copied into a list that newShell can add to.
    before = new ArrayList<Shell>(Arrays.asList(display.getShells()));
    config = new AgentConfig();
    // AgentData is a direct child of the shell's first control, a SashForm. If it is not there,
    // data stays null.
    for (Control c : ((SashForm) config.shell.getChildren()[0]).getChildren()) {
      if (c instanceof AgentData) data = (AgentData) c;
    }
    // Lets the new window's pending events run before a test drives it.
    pump(100);
  }

  @After
  public void close() {
    for (Shell s : display.getShells()) {
      // Only windows that are not in before and not yet disposed are closed here.
      if (!before.contains(s) && !s.isDisposed()) s.dispose();
    }
  }

  @Test
  public void newCategoryWithVietnameseNameAppearsAndDeleteRemovesItWithItsAgents() throws Exception {
    String name = "Thể thao cfgtest";
    newCategory(name);
    // The category list shows the name as typed, not in its encoded form.
    assertTrue(Arrays.asList(config.list.lstDomain.getItems()).contains(name));

    selectCategory(name);
    // Stores an agent directly, so the delete below must take it along.
    new ConfigCollection().setAgent(agent(name, "a1"));
    // The category's folder is named by the enUnicode form of its name.
    File folder = new File(new UtilFile().getFolder("data.config." + convert.enUnicode(name)));

    // Armed before the menu pick, so the timer answers the confirmation with yes. shown[0]
    // receives the dialog's message.
    String[] shown = answerMessage(SWT.YES);
    menu(config.list.lstDomain, "itemDeleteCategory");
    assertEquals(new ResourceManager("veis").getLabel(AgentList.class.getName() + ".msgAlertDeleteCategory"), shown[0]);
    assertFalse(Arrays.asList(config.list.lstDomain.getItems()).contains(name));
    // Deleting the category removes its folder together with the stored agent.
    assertFalse(folder.exists());
  }

  @Test
  public void savedAgentIsListedStoredAndPickedBackThenDeleted() throws Exception {
    String category = "cfgtest save";
    newCategory(category);
    selectCategory(category);

    data.txtName.setText("Tin mới");
    data.txtHome.setText("http://127.0.0.1:1/home.html");
    data.txtPattern.setText("http://127.0.0.1:1/news/a.html");
    data.txtDepth.setText("2");
    data.txtCharset.setText("utf-8");
    press(data, "butSave");

    // The agent list shows the saved name as typed.
    assertArrayEquals(new String[] {"Tin mới"}, config.list.list.getItems());
    String enc = convert.enUnicode(category);
    // The agent file sits in the category folder and is named category.agent, both in enUnicode
    // form. It must not be empty.
    assertTrue(new File(new UtilFile().getFolder("data.config." + enc), enc + "." + convert.enUnicode("Tin mới")).length() > 0);

    // After a reset clears the fields, picking the list item must load every stored field back.
    press(data, "butReset");
    config.list.list.select(0);
    // Selecting in code fires no event, so the listener is called by hand.
    click(config.list.list, SWT.Selection);
    assertEquals("Tin mới", data.txtName.getText());
    assertEquals("http://127.0.0.1:1/home.html", data.txtHome.getText());
    assertEquals("http://127.0.0.1:1/news/a.html", data.txtPattern.getText());
    assertEquals("2", data.txtDepth.getText());
    assertEquals("utf-8", data.txtCharset.getText());

    // Armed before the menu pick, which asks for confirmation.
    answerMessage(SWT.YES);
    menu(config.list.list, "itemDeleteAgent");
    assertEquals(0, config.list.list.getItemCount());
    // The delete also clears the category's stored agents.
    assertEquals(0, new ConfigCollection().getAllAgent(enc).length);
  }

  @Test
  public void saveWithEmptyNameShowsTheErrorAndSavesNothing() throws Exception {
    String category = "cfgtest empty";
    newCategory(category);
    selectCategory(category);
    data.txtHome.setText("http://127.0.0.1:1/");
    data.txtPattern.setText("http://127.0.0.1:1/a.html");

    // The error dialog is answered too, so the press returns. shown[0] receives its message.
    String[] shown = answerMessage(SWT.YES);
    press(data, "butSave");

    assertEquals(new ResourceManager("veis").getLabel(AgentData.class.getName() + ".msgErrorEmptyName"), shown[0]);
    assertEquals(0, config.list.list.getItemCount());
    // Nothing reached the list or the store.
    assertEquals(0, new ConfigCollection().getAllAgent(convert.enUnicode(category)).length);
  }

  @Test
  public void addBlocksFromThePatternPageThenRemoveBlocksFromTheNarrowedPage() throws Exception {
    // The add window builds its tree from the page named in the pattern field, served here as
    // PAGE.
    data.txtPattern.setText(pageUrl);

    press(data, "butAdd");
    Shell addShell = newShell();
    Tree tree = find(addShell, Tree.class).get(0);
    // The tree fills only after the page is fetched, so events are pumped until items appear.
    waitFor(() -> tree.getItemCount() > 0);
    // The search selects items as it goes, which builds their children.
    TreeItem keep = findItem(tree, tree.getItems(), "div");
    assertNotNull(keep);
    assertTrue(keep.getText().startsWith("div-0-"));
    // These buttons belong to AgentAddBlock, so their labels are looked up under that class rather
    // than under the shell's.
    press(addShell, "butAdd", AgentAddBlock.class);
    press(addShell, "butOk", AgentAddBlock.class);

    assertTrue(addShell.isDisposed());
    assertEquals(1, data.lstAdd.getItemCount());
    // Adding a block leaves the pattern field as it was.
    assertEquals(pageUrl, data.txtPattern.getText());

    press(data, "butRemove");
    Shell removeShell = newShell();
    Tree tree2 = find(removeShell, Tree.class).get(0);
    TreeItem div = findItem(tree2, tree2.getItems(), "div");
    // The remove window shows only the kept div. Its item 1 is the second p, the one holding
    // DROP-TWO.
    select(tree2, div.getItem(1));
    press(removeShell, "butAdd", AgentRemoveBlock.class);
    press(removeShell, "butOk", AgentRemoveBlock.class);

    assertTrue(removeShell.isDisposed());
    assertEquals(1, data.lstRemove.getItemCount());
    // Paths count children from the root: html 0, its body 1, the first div 0. Remove paths count
    // within the kept block, where that div is 0 and its second p is 1.
    assertArrayEquals(new String[] {"0.1.0"}, data.lstAdd.getItems());
    assertArrayEquals(new String[] {"0.1"}, data.lstRemove.getItems());
  }

  @Test
  public void testShowsOnlyTheKeptBlocks() throws Exception {
    AgentImpl agent = new AgentImpl();
    agent.setName("t");
    agent.setDomain("cfgtest");
    agent.setHome(pageUrl);
    // The first run uses OTHER, whose div has its class="one" p second rather than first.
    agent.setPattern("/other.html");
    agent.setDepth(1);
    // The first div is kept (html 0, body 1, div 0) and, within it, its second p removed.
    agent.setAdd(new String[] {"0.1.0"});
    agent.setRemove(new String[] {"0.1"});
    data.setAgent(agent);
    data.setDomain("cfgtest");
    // The viewer this run opens is only recorded by newShell, so the next newShell returns the
    // second run's viewer.
    press(data, "butTest");
    newShell();

    // The agent picked next is tested with its own pattern page.
    agent.setPattern("/page.html");
    data.setAgent(agent);
    press(data, "butTest");
    Shell viewer = newShell();
    Browser browser = find(viewer, Browser.class).get(0);
    String[] html = new String[1];
    // getText may return null or an unfinished page, so the holder is refreshed on each check
    // until KEEP-ONE appears.
    waitFor(() -> (html[0] = browser.getText()) != null && html[0].contains("KEEP-ONE"));
    assertFalse(html[0].contains("DROP-TWO"));
    // Both the removed p and the second div stay out of the shown page.
    assertFalse(html[0].contains("OTHER-THREE"));
  }

  @Test
  public void exportedCategoryZipImportsBackAsTheCategory() throws Exception {
    String category = "cfgtestzip";
    newCategory(category);
    selectCategory(category);
    new ConfigCollection().setAgent(agent(category, "z1"));
    File dir = Files.createTempDirectory("cfgexport").toFile();

    // The stored path and pathFile values are kept here and put back in finally, where a missing
    // value is removed again.
    Preferences prefs = Preferences.userNodeForPackage(AgentConfig.class);
    String oldPath = prefs.get("path", null);
    String oldFile = prefs.get("pathFile", null);
    try {
      // The chooser is pointed at the temporary folder and accepted once it reports that folder as
      // chosen.
      answerChooser(dir.toURI().toString(), dir.getAbsolutePath());
      config.exportDomain();
      // The export is named by the category's enUnicode form, with no extension.
      File zip = new File(dir, convert.enUnicode(category));
      assertTrue(zip.length() > 0);

      // Deleting the folder and reloading the list means only the import can bring the category
      // back.
      new ConfigFolder().delDomain(convert.enUnicode(category));
      config.list.loadDomain();
      assertFalse(Arrays.asList(config.list.lstDomain.getItems()).contains(category));

      answerChooser(zip.toURI().toString(), zip.getAbsolutePath());
      config.importDomain();
      assertTrue(Arrays.asList(config.list.lstDomain.getItems()).contains(category));
      // The single stored agent comes back under its name.
      assertArrayEquals(new String[] {"z1"}, new ConfigCollection().getAllAgent(convert.enUnicode(category)));
    } finally {
      if (oldPath == null) prefs.remove("path"); else prefs.put("path", oldPath);
      if (oldFile == null) prefs.remove("pathFile"); else prefs.put("pathFile", oldFile);
    }
  }

  // ---- helpers

  private AgentImpl agent(String category, String name) {
    AgentImpl agent = new AgentImpl();
    // Name and domain are stored in enUnicode form, the form the category folders use.
    agent.setName(convert.enUnicode(name));
    agent.setDomain(convert.enUnicode(category));
    agent.setHome("http://127.0.0.1:1/");
    agent.setPattern("/a.html");
    agent.setDepth(1);
    agent.setAdd(new String[0]);
    agent.setRemove(new String[0]);
    return agent;
  }

  private void newCategory(String name) {
    press(data, "butCategory");
    Shell input = newShell();
    // The input window's first Text is taken as the name field, and its first Button as the one
    // that accepts.
    find(input, Text.class).get(0).setText(name);
    click(find(input, Button.class).get(0), SWT.Selection);
    // Accepting must close the window.
    assertTrue(input.isDisposed());
  }

  private void selectCategory(String name) {
    // Programmatic select fires no Selection event, so the listener is called by hand. The domain
    // label shows that it ran.
    config.list.lstDomain.select(config.list.lstDomain.indexOf(name));
    click(config.list.lstDomain, SWT.Selection);
    assertEquals(name, data.lblDomain.getText());
  }

  /** Depth-first, selecting each item as a user would so its children get built. */
  private TreeItem findItem(Tree tree, TreeItem[] items, String tag) {
    for (TreeItem item : items) {
      select(tree, item);
      // Returns the first item in pre-order whose text starts with the tag and a dash, or null if
      // none does.
      if (item.getText().startsWith(tag + "-")) return item;
      TreeItem found = findItem(tree, item.getItems(), tag);
      if (found != null) return found;
    }
    return null;
  }

  private void select(Tree tree, TreeItem item) {
    tree.setSelection(item);
    Event e = new Event();
    // Listeners get the item through e.item, as a real click would supply it.
    e.item = item;
    tree.notifyListeners(SWT.Selection, e);
  }

  private void press(Composite root, String key) {
    press(root, key, root.getClass());
  }

  private void press(Composite root, String key, Class<?> owner) {
    // The label comes from the veis resources under the owner's class name and the key, so a
    // relabelled button is still found.
    String label = new ResourceManager("veis").getLabel(owner.getName() + "." + key);
    for (Button b : find(root, Button.class)) {
      if (label.equals(b.getText())) {
        click(b, SWT.Selection);
        return;
      }
    }
    // Fails loudly when no button has the label, instead of pressing nothing.
    throw new AssertionError("no button " + label);
  }

  /** Picks the item of the control's pop-up menu labelled by AgentList's key. */
  private void menu(Control c, String key) {
    // Menu labels are always looked up under AgentList, whatever control owns the menu.
    String label = new ResourceManager("veis").getLabel(AgentList.class.getName() + "." + key);
    for (MenuItem item : c.getMenu().getItems()) {
      // Every item with the label is fired. If none matches, nothing happens and no error is
      // raised.
      if (label.equals(item.getText())) item.notifyListeners(SWT.Selection, new Event());
    }
  }

  private void click(Control c, int type) {
    // Calls the listeners directly, without the widget's own handling, so any selection must be
    // set beforehand.
    c.notifyListeners(type, new Event());
  }

  private Shell newShell() {
    for (Shell s : display.getShells()) {
      // Takes the first shell that is new, is not the config window and is not disposed, and
      // records it.
      if (!before.contains(s) && s != config.shell && !s.isDisposed()) {
        before.add(s);
        return s;
      }
    }
    throw new AssertionError("no new window");
  }

  private <T> List<T> find(Composite root, Class<T> type) {
    List<T> found = new ArrayList<T>();
    for (Control c : root.getChildren()) {
      // A matching Composite is still searched, so nested matches follow their parent in
      // depth-first order.
      if (type.isInstance(c)) found.add(type.cast(c));
      if (c instanceof Composite) found.addAll(find((Composite) c, type));
    }
    return found;
  }

  private void pump(long millis) {
    long end = System.currentTimeMillis() + millis;
    while (System.currentTimeMillis() < end) {
      // readAndDispatch returns false when no event was waiting, and only then does the loop
      // sleep.
      if (!display.readAndDispatch()) {
        try { Thread.sleep(10); } catch (InterruptedException e) { return; }
      }
    }
  }

  private void waitFor(java.util.function.BooleanSupplier condition) {
    // At most 15 seconds. Each round pumps events for 50 ms so that UI work started elsewhere can
    // finish.
    long end = System.currentTimeMillis() + 15000;
    while (!condition.getAsBoolean()) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      pump(50);
    }
  }

  /**
   * Answers the next GTK message dialog with the given button; returns a holder that receives the
   * message it showed.
   */
  private String[] answerMessage(final int response) {
    final String[] text = new String[1];
    poll("GtkMessageDialog", dialog -> {
      long[] value = new long[1];
      // The message body is the dialog's secondary-text property, read out as a C string pointer.
      OS.g_object_get(dialog, Converter.javaStringToCString("secondary-text"), value, 0);
      text[0] = Converter.cCharPtrToJavaString(value[0], true);
      return response;
    });
    return text;
  }

  /** Points the next file chooser at uri and accepts it once it reports path as chosen. */
  private void answerChooser(final String uri, final String path) {
    final boolean[] set = new boolean[1];
    poll("GtkFileChooserDialog", dialog -> {
      if (!set[0]) {
        // The URI is set once. Later ticks only check whether the chooser has caught up.
        GTK3.gtk_file_chooser_set_uri(dialog, Converter.javaStringToCString(uri));
        set[0] = true;
      }
      long name = GTK3.gtk_file_chooser_get_filename(dialog);
      // Returning 0 means not yet, so poll tries again on the next tick.
      if (name == 0 || !path.equals(Converter.cCharPtrToJavaString(name, true))) return 0;
      return GTK.GTK_RESPONSE_ACCEPT;
    });
  }

  /**
   * Given a found dialog, returns the response to emit, or 0 to keep waiting.
   */
  private interface Answer { int answer(long dialog); }

  /** Looks for a visible toplevel of the type every 100 ms (at most 10 s) and emits its response. */
  private void poll(final String type, final Answer answer) {
    final long end = System.currentTimeMillis() + 10000;
    display.timerExec(100, new Runnable() {
      public void run() {
        long dialog = 0;
        long list = GTK.gtk_window_list_toplevels();
        // If several visible dialogs of the type are up, the last one in the toplevel list is
        // taken.
        for (int i = 0; i < OS.g_list_length(list); i++) {
          long w = OS.g_list_nth_data(list, i);
          if (type.equals(Converter.cCharPtrToJavaString(OS.G_OBJECT_TYPE_NAME(w), false))
              && GTK.gtk_widget_get_visible(w)) dialog = w;
        }
        // The toplevel list is fetched anew and freed on every tick.
        OS.g_list_free(list);
        int response = dialog == 0 ? 0 : answer.answer(dialog);
        // Past the deadline an open dialog is cancelled, so nothing waits for ever.
        if (response == 0 && dialog != 0 && System.currentTimeMillis() > end) response = GTK.GTK_RESPONSE_CANCEL;
        if (response != 0) {
          OS.g_signal_emit_by_name(dialog, Converter.javaStringToCString("response"), response);
        } else if (System.currentTimeMillis() < end + 5000) {
          display.timerExec(100, this);
        }
      }
    });
  }
}
