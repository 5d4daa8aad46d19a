/*
 * Global mutable crawl switches shared by all threads; TOTAL_THREAD sizes the status array, and a
 * CHANGE_THREAD of -1 means no agent switch is pending.
 */
package org.valrorix.veis.impl.core.crawler;

public class AgentConfig {
  
  public static boolean LOAD_RESOURCES = false, REMOVE_SCRIPT = true;
  
  public static boolean SAVE_ORDER = false;
  
  public static int CHANGE_THREAD = -1, TOTAL_THREAD = 3, CURRENT_THREAD = -1;
  
}
