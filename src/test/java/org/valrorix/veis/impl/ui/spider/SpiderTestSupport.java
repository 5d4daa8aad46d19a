/*
 * Shared helpers for the spider UI tests, all on the default Display. Widgets are found by walking
 * a composite's children or a menu's items and matching their text against the resource label for
 * a class and key, then clicked by firing Selection. Shell sets taken before an action let callers
 * find and dispose the shells it opened, and spin keeps the event loop turning while a test waits.
 * The other helpers save agent configs, answer a modal message box and stop crawler threads.
 */
package org.valrorix.veis.impl.ui.spider;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.internal.gtk3.GTK3;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.valrorix.veis.impl.core.agent.AgentImpl;
import org.valrorix.veis.impl.core.crawler.AgentThread;
import org.valrorix.veis.impl.core.crawler.ServiceRun;
import org.valrorix.veis.impl.core.io.local.ConfigCollection;
import org.valrorix.veis.impl.core.io.local.ConfigFolder;
import org.valrorix.veis.impl.ui.resources.ResourceManager;

/** Drives the spider's widgets the way a user's clicks reach them, and cleans up after a test. */
class SpiderTestSupport {

  static final Display display = Display.getDefault();

  /**
   * A snapshot to compare with newShells after an action.
   */
  static Set<Shell> shells() { return new HashSet<Shell>(Arrays.asList(display.getShells())); }

  static List<Shell> newShells(Set<Shell> before) {
    List<Shell> list = new ArrayList<Shell>();
    for (Shell s : display.getShells()) if (!before.contains(s)) list.add(s);
    return list;
  }

  static void disposeNew(Set<Shell> before) {
    for (Shell s : newShells(before)) s.dispose();
  }

  /**
   * Labels are looked up in the veis resources as the full class name, a dot and the key.
   */
  static String label(Class<?> cls, String key) { return new ResourceManager("veis").getLabel(cls.getName() + "." + key); }

  /**
   * A depth-first search through nested composites that collects matches in child order, so index
   * 0 is the first such widget. Menus are not Controls, so they are never searched.
   */
  @SuppressWarnings("unchecked")
  static <T extends Widget> List<T> find(Composite c, Class<T> type) {
    List<T> list = new ArrayList<T>();
    for (Control child : c.getChildren()) {
      if (type.isInstance(child)) list.add((T) child);
      if (child instanceof Composite) list.addAll(find((Composite) child, type));
    }
    return list;
  }

  static Button button(Composite c, Class<?> cls, String key) {
    // A missing label throws AssertionError, so the test fails with the key named.
    for (Button b : find(c, Button.class)) if (b.getText().equals(label(cls, key))) return b;
    throw new AssertionError("no button " + key);
  }

  static MenuItem item(Menu m, Class<?> cls, String key) {
    for (MenuItem i : m.getItems()) if (i.getText().equals(label(cls, key))) return i;
    throw new AssertionError("no menu item " + key);
  }

  /**
   * Fires Selection with an empty event straight at the widget's listeners.
   */
  static void click(Widget w) { w.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event()); }

  /** Runs the event loop until cond holds or ms pass; returns cond. */
  static boolean spin(long ms, BooleanSupplier cond) {
    long end = System.currentTimeMillis() + ms;
    while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
      // When no event is waiting, it sleeps briefly instead of looping hot.
      if (!display.readAndDispatch()) try { Thread.sleep(10); } catch (InterruptedException e) { }
    }
    // The condition is checked once more, so a success right at the deadline still counts.
    return cond.getAsBoolean();
  }

  /** Answers the next modal MessageBox (within 5 s) by hiding it; slot 0 gets its message. */
  static String[] answerMessage() {
    final String[] text = new String[1];
    // The timer runs on the UI thread, inside the modal dialog's own event loop, and checks every
    // 100 ms for up to 50 runs.
    display.timerExec(100, new Runnable() {
      int tries = 50;
      public void run() {
        try {
          // Display's private modalDialog field holds the open dialog, and MessageBox's private
          // handle is its GTK widget, which is hidden through the GTK3 binding.
          Field f = Display.class.getDeclaredField("modalDialog");
          f.setAccessible(true);
          Object dialog = f.get(display);
          if (dialog instanceof MessageBox) {
            text[0] = ((MessageBox) dialog).getMessage();
            Field h = MessageBox.class.getDeclaredField("handle");
            h.setAccessible(true);
            GTK3.gtk_widget_hide(h.getLong(dialog));
          } else if (--tries > 0) display.timerExec(100, this);
        } catch (Exception exp) { throw new RuntimeException(exp); }
      }
    });
    // The timer fills the array later, so slot 0 should be read only after the action that opens
    // the box has returned.
    return text;
  }

  /** Saves an agent in data/config the way the config window does. */
  static void agent(String domain, String name, String home, String pattern) throws Exception {
    // The domain is registered first, then the agent with depth 1 and empty add and remove lists.
    new ConfigFolder().setDomain(domain);
    AgentImpl a = new AgentImpl();
    a.setDomain(domain);
    a.setName(name);
    a.setHome(home);
    a.setPattern(pattern);
    a.setCharset("utf-8");
    a.setDepth(1);
    a.setAdd(new String[0]);
    a.setRemove(new String[0]);
    new ConfigCollection().setAgent(a);
  }

  /** Ends the crawler threads a test started. */
  @SuppressWarnings("deprecation")
  static void stopCrawler() {
    for (Thread t : Thread.getAllStackTraces().keySet()) {
      // Every live ServiceRun or AgentThread in the JVM is stopped, including any that another
      // test class started.
      if (t instanceof ServiceRun || t instanceof AgentThread) t.stop();
    }
  }
}
