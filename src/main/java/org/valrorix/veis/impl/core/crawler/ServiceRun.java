package org.valrorix.veis.impl.core.crawler;

import java.util.Properties;

import org.valrorix.veis.impl.core.io.local.SystemProperties;

/**
 * Starts itself from the constructor, then steps every agent whose own thread has ended from one
 * shared timer loop.
 */
public class ServiceRun extends Thread {
  
  private AgentManagerImpl manager;
  private AgentThread[] threads;

  /**
   * loadResources must run first because it sets TOTAL_THREAD, which sizes the thread array. The
   * thread starts only after every slot is filled. On any exception the trace is printed and no
   * thread starts.
   */
  public ServiceRun() {
    try {
      loadResources();
      manager= new AgentManagerImpl();
      threads = new AgentThread[AgentConfig.TOTAL_THREAD];
      for(int i = 0; i < threads.length; i++) threads[i]= new AgentThread(manager, i);
      this.start();
    }catch (Exception exp) {   
      exp.printStackTrace(); 
    }
  }

  public void run() {
    while (true) {
      // Caught inside the loop, so one failing pass does not end the thread.
      try {

        for(int i = 0; i < threads.length; i++) {
          threads[i].time++;

          // One tick per 500 ms pass: a counter starting at 0 reaches 50 after about 25 seconds. A
          // worker whose own thread still runs is skipped, since that thread may be in the step.
          if(threads[i].time < 50 || threads[i].isAlive()) continue;
          threads[i].step_1();

        }
        sleep(500);
      }catch (Exception exp) {   
        exp.printStackTrace(); 
      }
    }
  }
  
  public String getStatus(int id) {
    return manager.getStatus(id); 
  }
  
  public void loadResources() throws Exception {
    SystemProperties properties = new SystemProperties();
    Properties p = properties.get();
    // Any non-blank value, even "false", turns a flag on; missing or blank turns it off.
    if(p.getProperty("LOAD_RESOURCES") != null  && !p.getProperty("LOAD_RESOURCES").trim().equals("")) {
      AgentConfig.LOAD_RESOURCES = true;
    }else AgentConfig.LOAD_RESOURCES = false;

    if(p.getProperty("REMOVE_SCRIPT") != null  && !p.getProperty("REMOVE_SCRIPT").trim().equals("")) {
      AgentConfig.REMOVE_SCRIPT = true;
    }else AgentConfig.REMOVE_SCRIPT = false;
 
    if(p.getProperty("SAVE_ORDER") != null  && !p.getProperty("SAVE_ORDER").trim().equals("")) {
      AgentConfig.SAVE_ORDER = true;
    }else AgentConfig.SAVE_ORDER = false; 
    
    // Missing, blank or non-numeric values fall back to 3 threads.
    if(p.getProperty("TOTAL_THREAD") != null  && !p.getProperty("TOTAL_THREAD").trim().equals("")) {
      try {
        AgentConfig.TOTAL_THREAD = Integer.parseInt(p.getProperty("TOTAL_THREAD").trim());
      }catch (Exception exp) {
        AgentConfig.TOTAL_THREAD = 3;
        exp.printStackTrace();
      }
    }else AgentConfig.TOTAL_THREAD = 3; 
     
  }
  
  public static void main(String[] args){
    new ServiceRun();
  }

}
