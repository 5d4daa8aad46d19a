/*
 * Runs AgentThread workers against a local HttpServer and checks the pages they save in the dated
 * data folder for the test domain and agent. Each crawl test queues agents through LoadCollection,
 * polls for saved .htm files for up to 20 seconds, then ends the workers through StopManager,
 * restores changed settings, deletes the agents and stops the server. The last test drives
 * AgentManagerImpl directly to see that an agent reporting no links gives way to the next one.
 */
package org.valrorix.veis.impl.core.crawler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.valrorix.veis.api.core.agent.Agent;
import org.valrorix.veis.impl.core.agent.AgentImpl;
import org.valrorix.veis.impl.core.io.base.UtilFile;
import org.valrorix.veis.impl.core.io.local.LoadCollection;

import com.sun.net.httpserver.HttpServer;

public class AgentThreadTest {

  // Sorts before other queued agents, so the crawler takes it first.
  private static final String DOMAIN = "0crawlerTest";

  /**
   * Ends a worker's loop at its next poll once stop is set.
   */
  static class StopManager extends AgentManagerImpl {
    /**
     * Written by the test thread and read by the worker threads, hence volatile.
     */
    volatile boolean stop = false;

    StopManager() throws Exception {
      super();
    }

    /**
     * Once stop is set, the next poll throws an Error out of the worker's loop; the isAlive checks
     * in the first test show that this ends the threads.
     */
    public synchronized Agent get() throws Exception {
      if(stop) throw new Error("stop");
      return super.get();
    }
  }

  @Test
  public void crawlSavesAddBlocksAndImagesOfLinkedPages() throws Exception {
    // Unique per run, so the page text and paths cannot match files left by an earlier run.
    final String token = "t" + System.currentTimeMillis();
    final byte[] image = {(byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9};
    // Page A links to b.html and the image relatively; page B links back to the home and the same
    // image by absolute path. The saved files must hold the second div but not the NAV text of the
    // first.
    String a = "<html><head><title>x</title></head><body><div>NAV</div><div><p>Page A " + token
        + "</p><a href=\"b.html\">B</a><img src=\"img/a.jpg\"></div></body></html>";
    String b = "<html><head><title>x</title></head><body><div>NAV</div><div><p>Page B " + token
        + "</p><a href=\"/" + token + "/\">A</a><img src=\"/" + token + "/img/a.jpg\"></div></body></html>";
    final Map<String, byte[]> pages = new HashMap<String, byte[]>();
    pages.put("/" + token + "/", a.getBytes("utf-8"));
    pages.put("/" + token + "/b.html", b.getBytes("utf-8"));
    pages.put("/" + token + "/img/a.jpg", image);

    // Port 0 lets the system pick a free port, which is read back to build home.
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", ex -> {
      byte[] body = pages.get(ex.getRequestURI().getPath());
      if(body == null) {
        // A length of -1 sends the 404 without a body.
        ex.sendResponseHeaders(404, -1);
      } else {
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
      }
      ex.close();
    });
    server.start();
    String home = "http://127.0.0.1:" + server.getAddress().getPort() + "/" + token + "/";

    Agent agent = new AgentImpl();
    agent.setDomain(DOMAIN);
    agent.setName("site");
    agent.setHome(home);
    agent.setPattern("/" + token + "/");
    agent.setDepth(1);
    agent.setAdd(new String[] {"0.1.1"});
    agent.setRemove(new String[0]);
    LoadCollection load = new LoadCollection();
    load.setAgent(agent);

    UtilFile util = new UtilFile();
    File folder = saved("site");

    // The global switches are saved, overridden for this crawl and put back in the finally block,
    // so later tests see the original values.
    boolean loadResources = AgentConfig.LOAD_RESOURCES;
    int total = AgentConfig.TOTAL_THREAD;
    AgentConfig.LOAD_RESOURCES = true;
    AgentConfig.TOTAL_THREAD = 2;
    StopManager manager = new StopManager();
    List<AgentThread> threads = new ArrayList<AgentThread>();
    try {
      for(int i = 0; i < AgentConfig.TOTAL_THREAD; i++) {
        AgentThread thread = new AgentThread(manager, i);
        // Silences the Error that StopManager throws when a worker is stopped.
        thread.setUncaughtExceptionHandler((t, e) -> {});
        threads.add(thread);
      }
      // Waits until both pages are saved or 20 seconds pass.
      long end = System.currentTimeMillis() + 20000;
      while(htm(folder).length < 2 && System.currentTimeMillis() < end) Thread.sleep(200);
    } finally {
      // Workers are stopped and joined before the agent is deleted and the server stops.
      manager.stop = true;
      for(AgentThread ele : threads) ele.join(10000);
      AgentConfig.LOAD_RESOURCES = loadResources;
      AgentConfig.TOTAL_THREAD = total;
      load.delAgent(DOMAIN, "site");
      server.stop(0);
    }
    for(AgentThread ele : threads) assertFalse(ele.isAlive());

    File[] saved = htm(folder);
    assertEquals(2, saved.length);
    String all = "";
    for(File ele : saved) {
      String text = new String(Files.readAllBytes(ele.toPath()), "utf-8");
      all += text;
      // Each saved file starts with a comment holding its address, followed by a charset meta tag
      // and the kept div.
      assertTrue(text, text.startsWith("<!--" + home));
      assertTrue(text, text.contains("-->\n<meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\">\n<div>"));
      assertFalse(text, text.contains("NAV"));
      String name = ele.getName().replace(".htm", "");
      // Images are stored as 0.jpg in a folder named after the page file, and the src is rewritten
      // with a backslash, as name\0.jpg.
      assertTrue(text, text.contains("src=\"" + name + "\\0.jpg\""));
      assertArrayEquals(image, Files.readAllBytes(new File(folder, name + File.separator + "0.jpg").toPath()));
    }
    // One of the two saved files is page B and the other the home page.
    assertTrue(all, all.contains("<!--" + home + "b.html-->"));
    assertTrue(all, all.contains("Page A " + token) && all.contains("Page B " + token));
    // Deletes the parent of the agent folder together with everything saved in it.
    util.deleteFolder(folder.getParent());
  }

  @Test
  public void anAgentWhosePatternPageFailsIsSkippedForTheNextAgent() throws Exception {
    final String token = "t" + System.currentTimeMillis();
    final byte[] page = ("<html><head><title>x</title></head><body><div><p>Good " + token + "</p></div></body></html>").getBytes("utf-8");
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", ex -> {
      // Only b's pattern path answers 200; a's /missing/ path gets 404.
      if(ex.getRequestURI().getPath().equals("/" + token + "/")) {
        ex.sendResponseHeaders(200, page.length);
        ex.getResponseBody().write(page);
      } else {
        ex.sendResponseHeaders(404, -1);
      }
      ex.close();
    });
    server.start();
    LoadCollection load = new LoadCollection();
    // "a" is queued before "b"; its pattern page answers 404.
    for(String name : new String[] {"a", "b"}) {
      Agent agent = new AgentImpl();
      agent.setDomain(DOMAIN);
      agent.setName(name);
      String pattern = "/" + (name.equals("a") ? "missing" : token) + "/";
      agent.setHome("http://127.0.0.1:" + server.getAddress().getPort() + pattern);
      agent.setPattern(pattern);
      agent.setDepth(1);
      agent.setAdd(new String[] {"0.1"});
      agent.setRemove(new String[0]);
      load.setAgent(agent);
    }
    File folder = saved("b");
    StopManager manager = new StopManager();
    List<AgentThread> threads = new ArrayList<AgentThread>();
    try {
      for(int i = 0; i < 2; i++) threads.add(new AgentThread(manager, i));
      long end = System.currentTimeMillis() + 20000;
      while(htm(folder).length < 1 && System.currentTimeMillis() < end) Thread.sleep(200);
    } finally {
      manager.stop = true;
      for(AgentThread ele : threads) ele.join(10000);
      load.delAgent(DOMAIN, "a");
      load.delAgent(DOMAIN, "b");
      server.stop(0);
    }
    // Only agent b produced a page, and it holds the served text.
    assertEquals(1, htm(folder).length);
    assertTrue(new String(Files.readAllBytes(htm(folder)[0].toPath()), "utf-8").contains("Good " + token));
    new UtilFile().deleteFolder(folder.getParent());
  }

  @Test
  public void anAgentWhoseStartPageHasNoLinksGivesWayToTheNextAgent() throws Exception {
    // Serves the pattern page that each agent's remover loads.
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    // Every path returns the same 8-byte body, whose page has no links.
    server.createContext("/", ex -> {
      ex.sendResponseHeaders(200, 8);
      ex.getResponseBody().write("<p>x</p>".getBytes());
      ex.close();
    });
    server.start();
    LoadCollection load = new LoadCollection();
    for(String name : new String[] {"a", "b"}) {
      Agent agent = new AgentImpl();
      agent.setDomain(DOMAIN);
      agent.setName(name);
      agent.setHome("http://127.0.0.1:" + server.getAddress().getPort() + "/" + name + "/");
      agent.setPattern("/" + name + "/");
      agent.setDepth(1);
      agent.setAdd(new String[] {"0"});
      agent.setRemove(new String[0]);
      load.setAgent(agent);
    }
    try {
      AgentManagerImpl manager = new AgentManagerImpl();
      // The first result is dropped; the second get must return agent a.
      manager.get();
      Agent a = manager.get();
      assertEquals("a", a.getName());
      // Reporting an empty link list at level 1 for a's page leaves a nothing to crawl.
      manager.add(new ArrayList<String>(), 1, a.getUrl(), "a", DOMAIN);
      Agent next = null;
      // Polls up to 300 times until the manager hands out the next agent, which must be b.
      for(int i = 0; i < 300 && next == null; i++) next = manager.get();
      assertEquals("b", next == null ? null : next.getName());
    } finally {
      load.delAgent(DOMAIN, "a");
      load.delAgent(DOMAIN, "b");
      server.stop(0);
    }
  }

  /**
   * Builds the dated folder name with a 1-based month and no zero padding, e.g. year_3_5 for the
   * third month's fifth day, followed by domain and agent name.
   */
  private File saved(String name) throws Exception {
    Calendar cal = Calendar.getInstance(Locale.FRANCE);
    String date = cal.get(Calendar.YEAR) + "_" + (cal.get(Calendar.MONTH) + 1) + "_" + cal.get(Calendar.DAY_OF_MONTH);
    return new File(new UtilFile().getFolder("data.web." + date + "." + DOMAIN + "." + name));
  }

  /**
   * Lists only the .htm files directly inside folder.
   */
  private File[] htm(File folder) {
    return folder.listFiles((dir, name) -> name.endsWith(".htm"));
  }

}
