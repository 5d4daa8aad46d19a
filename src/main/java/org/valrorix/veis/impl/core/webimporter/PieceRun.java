package org.valrorix.veis.impl.core.webimporter;

import org.valrorix.veis.impl.core.crawler.AgentConfig;

/**
 * Saves the config, then creates the shared manager and one worker per thread slot, and afterwards
 * runs as a watchdog over those workers.
 */
public class PieceRun extends Thread{
	
	private PieceManager manager;
	
	private PieceThread[] threads ;
	
	private boolean run = true ;
	
	public PieceRun(String path , String url , String level) {
		try {
			PieceConfig config = new PieceConfig();
			config.set(path , url , level);
			manager = new PieceManager();
			threads = new PieceThread[AgentConfig.TOTAL_THREAD];
			for(int i = 0 ; i < threads.length ; i ++) {threads[i] = new PieceThread(manager , i );}
			run = true ;
			start();	
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}
	
	public void run() {
		while(run){
			try {
				// push an agent whose own thread has ended to its next piece after too many ticks
				for(int i = 0 ; i < threads.length ; i++){
					threads[i].time ++;
					// 50 ticks of 500 ms each come to about 25 seconds. A worker whose own thread still runs
					// is skipped, since that thread may be in the step.
					if(threads[i].time >= 50 && !threads[i].isAlive()) threads[i].step_1();
				}
				sleep(500);
			} catch (Exception exp) {
				exp.printStackTrace();
			}
		}
	}

	
	public boolean isEnd() { 
		if(manager == null) return true ;
		return manager.isEnd();
	}
	
	/**
	 * Because manager is cleared first, isEnd reports true and getStatus returns an empty string
	 * from then on.
	 */
	public void killed() {
		try {
			manager = null ;
			for(int i = 0 ; i < threads.length ; i ++) {
				threads[i].killed();
			}
			run = false;
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}
	
	public String getStatus(int id){
		if(manager == null) return "";
		return manager.getStatus(id) ;
	}
	
	
}
