/*
 * Runs a worker loop that asks the shared PieceManager for a Piece every 500 ms while idle. It
 * downloads that Piece, queues its links, fetches its resources and writes the rewritten HTML into
 * the piece's folder. The steps run in order from step_1 to step_5. step_5 clears the piece and
 * the busy flag so the next pass can take new work, and any exception in the loop also runs
 * step_5.
 */
package org.valrorix.veis.impl.core.webimporter;

import java.io.File;
import java.util.List;

import org.valrorix.veis.impl.core.text.html.Document;
import org.valrorix.veis.impl.core.text.html.Tag;

public class PieceThread extends Thread {

	protected boolean busy ;

	private PieceManager manager;

	private Piece piece ;

	private Document doc;

	int id = -1 ;
	
	/**
	 * Ticks counted by PieceRun; reset each time step_1 runs.
	 */
	protected int time = 0 ;

	private boolean run = true ;

	public PieceThread(PieceManager manager , int id) {
		this.manager = manager;
		this.id = id ;
		busy = false ;
		run = true;
		start() ;
	}

	public void run(){
		while(run){
			try {
				if(!busy){ step_1();}
				sleep(500);
			} catch (Exception exp) {
				step_5();
				exp.printStackTrace();
			}
		}
	}

	protected void step_1() throws Exception {
		time = 0;
		piece = manager.get();
		if(piece == null) return ;
		busy = true ;
		manager.setStatus(piece.getAddress(), id);
		step_2() ;
	}

	private void step_2() throws Exception  {
		byte[] content = manager.getConnection().loadContent(piece.getAddress()) ;
		// An empty response ends the work without writing a file.
		if(content == null || content.length <= 0) {
			step_5();
			return;
		}
		try {
			doc = new Document(content , null);
			if(piece.getLevel() <= piece.getDepth()) {
				// Links go in at level+1, and PieceManager.add drops them when that equals the
				// depth.
				manager.add(manager.getDocumentProcessor().getLink(doc.getTag(), piece.getAddress()) , piece.getLevel()+1 , piece.getAddress());
			}
			List<Tag> list = manager.getDocumentProcessor().loadResource(doc.getTag(), piece, manager.getConnection(), manager.getCreation(), piece.getPath());
			content = manager.getNodeProcessor().getText(list).toString().getBytes("utf-8");
		} catch (Exception e) {}
		
		step_4(content);
	}

	private void step_4(byte[] data) throws Exception {
		if(piece == null) return ;
		// The same name PieceProcessor wrote into links to this page, so saved pages link to each
		// other.
		String path = piece.getPath()+File.separator+piece.getFile();
		PieceFile.createFile(path);
		manager.getBuffer().saveByte(path, data);
		step_5() ;
	}

	private void step_5() {
		piece = null ;
		busy = false ;
	}
	
	protected void killed(){
		try {
			manager = null;
			piece = null ;
			doc = null ;
			run = false;	
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}

}
