/*
 * Stores two agents with ConfigCollection, queues their domain with LoadCollection and checks that
 * getAllAgent lists the names as domain.name in sorted order. getAgent must read every field back,
 * with the escaped ampersand in the home address unescaped. Both forms of delAgent are then used
 * to remove the entries.
 */
package org.valrorix.veis.impl.core.io.local;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.valrorix.veis.api.core.agent.Agent;
import org.valrorix.veis.impl.core.agent.AgentImpl;

public class LoadCollectionTest {

  private static final String DOMAIN = "loadCollTest";

  private Agent agent(String name) {
    Agent a = new AgentImpl();
    a.setDomain(DOMAIN);
    a.setName(name);
    // The &amp; here must come back from getUrl as a plain &.
    a.setHome("http://127.0.0.1/" + name + "?a=1&amp;b=2");
    a.setPattern("http://127.0.0.1/" + name + "/x.htm");
    a.setDepth(2);
    a.setAdd(new String[] {"p", "q"});
    a.setRemove(new String[0]);
    a.setCharset("utf-8");
    return a;
  }

  @Test
  public void queuedAgentsReadBackSorted() throws Exception {
    ConfigCollection config = new ConfigCollection();
    config.setAgent(agent("beta"));
    config.setAgent(agent("alpha"));
    LoadCollection load = new LoadCollection();
    load.setAgent(DOMAIN);

    String[] names = load.getAllAgent(null);
    String[] sorted = names.clone();
    Arrays.sort(sorted);
    assertArrayEquals(sorted, names);
    // alpha sorts before beta, and beta must be the entry directly after it.
    int i = Arrays.asList(names).indexOf(DOMAIN + ".alpha");
    assertEquals(DOMAIN + ".beta", names[i + 1]);

    Agent a = load.getAgent(names[i]);
    assertEquals("alpha", a.getName());
    assertEquals(DOMAIN, a.getDomain());
    assertEquals("http://127.0.0.1/alpha?a=1&b=2", a.getUrl());
    assertEquals("http://127.0.0.1/alpha/x.htm", a.getPattern());
    assertEquals(2, a.getDepth());
    assertArrayEquals(new String[] {"p", "q"}, a.getAdd());
    assertEquals("utf-8", a.getCharset());

    // delAgent takes either domain and name separately or the joined domain.name key.
    load.delAgent(DOMAIN, "alpha");
    load.delAgent(DOMAIN + ".beta");
    assertTrue(!Arrays.asList(load.getAllAgent(null)).contains(DOMAIN + ".beta"));
  }

}
