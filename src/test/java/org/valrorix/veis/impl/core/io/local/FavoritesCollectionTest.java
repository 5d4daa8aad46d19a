/*
 * Checks that FavoritesCollection stores an agent under its domain and name, and that after
 * delAgent, getAgent returns null.
 */
package org.valrorix.veis.impl.core.io.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.valrorix.veis.api.core.agent.Agent;
import org.valrorix.veis.impl.core.agent.AgentImpl;
import org.valrorix.veis.impl.core.io.base.UtilFile;

public class FavoritesCollectionTest {

  @Test
  public void deletedFavoriteIsGone() throws Exception {
    Agent a = new AgentImpl();
    a.setDomain("favTest");
    a.setName("a");
    a.setHome("http://127.0.0.1/a");
    a.setPattern("http://127.0.0.1/a/x.htm");
    a.setAdd(new String[0]);
    a.setRemove(new String[0]);
    FavoritesCollection fav = new FavoritesCollection();
    // The target file comes from UtilFile, for the folder data.favorites.favTest and the name
    // favTest.a, which joins domain and agent name.
    fav.set(a, new UtilFile().getFile("data.favorites.favTest", "favTest.a"));
    assertEquals("a", fav.getAgent("favTest", "a").getName());
    fav.delAgent("favTest", "a");
    assertNull(fav.getAgent("favTest", "a"));
  }

}
