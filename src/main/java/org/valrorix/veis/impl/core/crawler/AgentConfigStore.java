/*
 * Cycles round-robin through the stored agent names and loads one agent per get call. With
 * SAVE_ORDER on, the position is kept in user preferences, so a restart resumes there.
 */
package org.valrorix.veis.impl.core.crawler;

import java.util.prefs.Preferences;

import org.valrorix.veis.api.core.agent.Agent;
import org.valrorix.veis.impl.core.io.local.LoadCollection;

public class AgentConfigStore {

  protected String[] names;

  protected int index;

  protected Agent agent;

  public AgentConfigStore() {
    try {
      init();

      // With no stored index, index stays 0; a stored index at or past the end wraps to 0.
      if(AgentConfig.SAVE_ORDER) {
        Preferences prefs = Preferences.userNodeForPackage (getClass());
        String old = prefs.get("index", "");
        if(old == null || old.trim().equals("")) {
        } else {
          index = Integer.parseInt(old);
        }

        if(index >= names.length ) index = 0;
      }

    } catch (Exception exp) {
      exp.printStackTrace();
    }
  }
  
  protected void init() throws Exception {
    LoadCollection load = new LoadCollection();
    names = load.getAllAgent(null);

    if(names == null || names.length < 1) {
      return ;
    }

    if(index >= names.length ) {
      index = 0;
    }
  }

  protected Agent get() throws Exception {
    // Reloads the names when they are absent and again on wrap-around, so agents added since the
    // last pass are seen. For example, with 3 names, the call after index 2 reloads and starts at
    // 0.
    if(names == null) init();
    if(index >= names.length ) init();
    if(names.length < 1) return null;

    Agent a = new LoadCollection().getAgent(names[index]);

    // Saves the index being handed out, so after a restart this same agent is loaded again.
    if(AgentConfig.SAVE_ORDER) {
      Preferences prefs = Preferences.userNodeForPackage (getClass());
      prefs.put("index", String.valueOf(index));
    }

    // CURRENT_THREAD records the list position of the agent now running.
    AgentConfig.CURRENT_THREAD = index;
    index++;
    return a;
  }

  /**
   * Takes effect at the next get; an index at or past the end wraps to 0 there.
   */
  public void set(int index) {
    this.index = index;
  }

}
