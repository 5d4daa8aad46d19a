/*
 * Tests AgentLinkStore and AgentStore with links resolved against a home page in a folder path
 * made unique per run with System.nanoTime(). The first test checks that duplicates are merged,
 * that longer links come out first and that a bound add drops some links. The second walks a store
 * from init through begin, add, get and end, including a link queued after its level has been used
 * up.
 */
package org.valrorix.veis.impl.core.crawler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.valrorix.veis.api.core.agent.Agent;
import org.valrorix.veis.impl.core.agent.AgentImpl;
import org.valrorix.veis.impl.core.io.net.UrlCreation;

public class AgentStoreTest {

  private String dir = "/agentStoreTest" + System.nanoTime();

  private String address = "http://127.0.0.1" + dir + "/index.html";

  /**
   * Template agent with depth 1; links handed out by get take its name and pattern, as the
   * assertions on first show.
   */
  private Agent parent() {
    Agent a = new AgentImpl();
    a.setName("storeTest");
    a.setDomain("storeTestDomain");
    a.setHome(address);
    a.setPattern(dir + "/");
    a.setDepth(1);
    a.setAdd(new String[] {"0"});
    a.setRemove(new String[0]);
    return a;
  }

  @Test
  public void linksAreDedupedLongestFirstAndTheBoundLevelDropsSeenOrOutsideLinks() throws Exception {
    AgentChecker checker = new AgentChecker();
    // Marks seen.html as already visited in the checker, so a bound add skips it.
    checker.isUrl(dir + "/seen.html", true);
    UrlCreation creation = new UrlCreation();
    String other = "http://127.0.0.1/x/a-much-longer-page.html";

    AgentLinkStore free = new AgentLinkStore();
    // Five links with one duplicate after resolution against address leave four when bound is
    // false.
    free.add(Arrays.asList("a.html", dir + "/a.html", "seen.html", "/", other), address, creation, checker, dir + "/", false);
    assertEquals(4, free.size());

    AgentLinkStore bound = new AgentLinkStore();
    // With bound set, two adds that include a repeated a.html leave two links in total.
    bound.add(Arrays.asList("a.html", dir + "/a.html", "seen.html", "/"), address, creation, checker, dir + "/", true);
    bound.add(Arrays.asList(other, "a.html"), address, creation, checker, dir + "/", true);
    assertEquals(2, bound.size());
    Agent first = bound.get(parent(), 1);
    // The longest link comes out first: other, then dir/a.html, then null once the store is empty.
    assertEquals(other, first.getUrl());
    assertEquals(1, first.getLevel());
    assertEquals("storeTest", first.getName());
    assertEquals(dir + "/", first.getPattern());
    assertEquals(dir + "/a.html", bound.get(parent(), 1).getUrl());
    assertNull(bound.get(parent(), 1));
  }

  @Test
  public void storeHandsOutLevelsUpToDepthThenEnds() throws Exception {
    AgentChecker checker = new AgentChecker();
    UrlCreation creation = new UrlCreation();
    AgentStore store = new AgentStore();
    store.init(parent());
    // A freshly initialised store answers true here; once links are queued, begin answers false.
    assertTrue(store.begin());

    store.add(Arrays.asList("x.html", "yy.html"), 1, address, creation, checker, dir + "/", true);
    // deep.html is queued at level 2, past the parent's depth of 1, so no get below ever returns
    // it.
    store.add(Arrays.asList("deep.html"), 2, dir + "/x.html", creation, checker, dir + "/", false);
    assertFalse(store.begin());

    // Each get takes the next link: yy.html first as the longer one, then x.html, both at level 1.
    assertEquals(dir + "/yy.html", store.get().getUrl());
    assertEquals(1, store.get().getLevel());
    // end is false while the level is not yet closed; the next get returns null, and end then
    // turns true.
    assertFalse(store.end());
    assertNull(store.get());
    assertTrue(store.end());
    // A slower thread queues a level 1 link after the level has passed the last store.
    store.add(Arrays.asList("late.html"), 1, address, creation, checker, dir + "/", true);
    assertFalse(store.end());
    assertEquals(dir + "/late.html", store.get().getUrl());
    assertNull(store.get());
    assertTrue(store.end());
  }

}
