/*
 * Tests for ApplicationFactory and the widgets built with it, run against a live SWT display. They
 * cover label lookup from resource bundles, table columns, cascading menus and arm listeners,
 * shell bounds saved and restored through Preferences, loading of image resources, outlook bar
 * link clicks, and tree outlook bar header fonts. Each test gets a fresh Shell from open(), and
 * close() disposes only that shell.
 */
package org.valrorix.veis.impl.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.prefs.Preferences;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ArmEvent;
import org.eclipse.swt.events.ArmListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.ImageHyperlink;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.valrorix.veis.impl.ui.widget.outlookbar.OutlookBar;
import org.valrorix.veis.impl.ui.widget.outlookbar.OutlookBarGroup;
import org.valrorix.veis.impl.ui.widget.outlookbar.OutlookBarItem;
import org.valrorix.veis.impl.ui.widget.outlookbar.TreeOutlookBar;

/**
 * The factory rules the windows rest on. Runs under Xvfb.
 */
public class ApplicationFactoryTest {

  private Display display;
  private Shell shell;

  @Before
  public void open() {
    // Display.getDefault returns the same display in every test, so only the shell is created and
    // disposed per test.
    display = Display.getDefault();
    shell = new Shell(display);
  }

  @After
  public void close() {
    shell.dispose();
  }

  @Test
  public void labelsAreReadFromTheBundleUnderClassNameDotKey() {
    ApplicationFactory factory = new ApplicationFactory(shell, "org.valrorix.veis.impl.ui.config.AgentData");
    assertEquals("Save", factory.createButton("butSave", new SelectionAdapter() {}).getText());
    // Changing the class name on the same factory redirects later lookups, so groupCategory
    // resolves under AgentList rather than AgentData.
    factory.setClassName("org.valrorix.veis.impl.ui.config.AgentList");
    assertEquals("Categories", factory.createGroup("groupCategory", null, null).getText());
  }

  @Test
  public void tableHasTheTwoColumnsTheSpiderRowsAreWrittenInto() {
    ApplicationFactory factory = new ApplicationFactory(shell, "org.valrorix.veis.impl.ui.spider.SpiderImpl");
    Table table = factory.createTable("table", new SelectionAdapter() {});
    assertEquals(2, table.getColumnCount());
    // Index 1 is the second of the two columns, and its header is expected to read Agent.
    assertEquals("Agent", table.getColumn(1).getText());
    TableItem item = new TableItem(table, SWT.NONE);
    item.setText(0, "1");
    item.setText(1, "news");
    assertEquals("news", item.getText(1));
  }

  @Test
  public void menusCascadeAndTheArmListenerItemTakesASubMenu() {
    ApplicationFactory factory = new ApplicationFactory(shell, "org.valrorix.veis.impl.ui.publisher.Content");
    Menu bar = new Menu(shell, SWT.BAR);
    Menu sub = factory.createMenu(bar, "tabViewDate");
    // On a new bar the cascade item that createMenu adds is item 0, and the returned menu must be
    // the one attached to it.
    assertSame(sub, bar.getItem(0).getMenu());

    final boolean[] armed = new boolean[1];
    MenuItem item = factory.createMenuItem(sub, "tabViewWebsite", new ArmListener() {
      public void widgetArmed(ArmEvent e) { armed[0] = true; }
    });
    // The ArmListener overload yields a CASCADE item, and the test gives it a submenu before
    // firing Arm. notifyListeners delivers the event synchronously, so the flag is set before the
    // assertion.
    assertTrue((item.getStyle() & SWT.CASCADE) != 0);
    item.setMenu(new Menu(shell, SWT.DROP_DOWN));
    item.notifyListeners(SWT.Arm, new Event());
    assertTrue(armed[0]);

    // The overload with an explicit style passes CHECK through alongside CASCADE.
    MenuItem check = factory.createMenuItem(sub, SWT.CHECK | SWT.CASCADE, "tabViewDate", new SelectionAdapter() {});
    assertTrue((check.getStyle() & SWT.CHECK) != 0);
  }

  @Test
  public void windowOpensAgainWithTheBoundsShellSetterSaved() {
    // The bounds are stored under the key bounds in this package's user node, and the finally
    // block removes it so the next run starts again at the default 300 by 200.
    Preferences prefs = Preferences.userNodeForPackage(getClass());
    try {
      // With nothing saved, the factory opens the shell at the given 300 width.
      Shell first = (Shell) new ApplicationFactory(display, getClass(), 300, 200).getComposite();
      assertEquals(300, first.getSize().x);
      first.setBounds(40, 30, 420, 310);
      // The shell is disposed right after ShellSetter is attached, so the second factory must
      // restore 40, 30, 420, 310 instead of the default size.
      new ShellSetter(getClass(), first);
      first.dispose();

      Shell again = (Shell) new ApplicationFactory(display, getClass(), 300, 200).getComposite();
      assertEquals(new Rectangle(40, 30, 420, 310), again.getBounds());
      again.dispose();
    } finally {
      prefs.remove("bounds");
    }
  }

  @Test
  public void everyShippedImageLoadsInSwt() {
    String[] names = {"vsicon.ico", "domain.gif", "source.gif", "websource.gif", "offline.gif",
        "station.gif", "help.gif", "config.gif", "expire.gif", "language.gif", "smallhelp.gif",
        "about.gif", "butBack.gif", "butForward.gif", "butStop.gif", "butUpdate.gif", "butHome.gif",
        "butGo.gif", "butPrevious.gif", "butNext.gif", "butView.gif"};
    // The file name is the assertion message, so a failure names the image. Each image is disposed
    // because it holds native resources.
    for (String name : names) {
      Image image = new ImageLoader().load(display, name);
      assertNotNull(name, image);
      image.dispose();
    }
  }

  @Test
  public void outlookBarItemClickReachesTheListenerGivenWithIt() {
    OutlookBar bar = new OutlookBar(shell, SWT.NONE);
    bar.addGroup(new OutlookBarGroup("tools"));
    final boolean[] clicked = new boolean[1];
    OutlookBarItem item = new OutlookBarItem("help", null);
    bar.addItem("tools", item, new HyperlinkAdapter() {
      public void linkActivated(HyperlinkEvent e) { clicked[0] = true; }
    });
    ImageHyperlink link = (ImageHyperlink) item.getPeer();
    // A new link may have zero size. At 64 by 64 the click point 10,10 falls inside it, and the
    // left-button down and up pair then counts as activation.
    link.setSize(64, 64);
    Event e = new Event();
    e.button = 1;
    e.x = e.y = 10;
    link.notifyListeners(SWT.MouseDown, e);
    link.notifyListeners(SWT.MouseUp, e);
    assertTrue(clicked[0]);
  }

  @Test
  public void treeOutlookBarHeadersShareFontsThatGoWithTheBar() {
    ApplicationFactory factory = new ApplicationFactory(shell, "org.valrorix.veis.impl.ui.publisher.PublisherViewer");
    TreeOutlookBar bar = new TreeOutlookBar(factory, shell, SWT.NONE);
    factory.createTreeOutlookBarGroup(bar, "sectionDate");
    CLabel header = bar.getLabelDate();
    Font plain = header.getFont();
    // Entering swaps in the bold font and exiting restores the same plain instance. Entering again
    // returns the identical bold instance, so the fonts are reused across hovers.
    header.notifyListeners(SWT.MouseEnter, new Event());
    Font bold = header.getFont();
    header.notifyListeners(SWT.MouseExit, new Event());
    assertSame(plain, header.getFont());
    header.notifyListeners(SWT.MouseEnter, new Event());
    assertSame(bold, header.getFont());
    // Both fonts stay alive while the bar exists and are disposed together with it.
    assertFalse(plain.isDisposed());
    bar.dispose();
    assertTrue(plain.isDisposed() && bold.isDisposed());
  }
}
