/*
 * Coordinates the worker threads over one import job. It owns the shared PieceStore, the HTTP
 * connection, the parsers and the buffer, and hands out work through get under its own lock. The
 * first get loads the root from PieceConfig and returns null. The next get returns the root, and
 * later calls return queued links. They return null while nothing has been added yet, and also
 * once the store is exhausted, when isEnd turns true. Workers write the URL they are on into a
 * per-thread status slot.
 */
package org.valrorix.veis.impl.core.webimporter;

import java.net.URL;
import java.util.List;

import org.valrorix.veis.api.core.agent.AgentStatusLoading;
import org.valrorix.veis.api.net.NetConnection;
import org.valrorix.veis.impl.core.crawler.AgentConfig;
import org.valrorix.veis.impl.core.io.base.DataBuffer;
import org.valrorix.veis.impl.core.io.net.HttpClientImpl;
import org.valrorix.veis.impl.core.io.net.UrlCreation;
import org.valrorix.veis.impl.core.text.html.NodeProcessor;

public class PieceManager implements AgentStatusLoading{
	
	private String[] status ;
	
	private NetConnection connection;
	
	private PieceStore store;
	
	private PieceProcessor documentProcessor ;
	
	private NodeProcessor nodeProcessor ;
	
	private DataBuffer buffer ;
	
	private Piece piece ;
	
	private boolean cycle = false ;
	
	private boolean end = false;
	
	private UrlCreation creation;
	
	public PieceManager() throws Exception {
		status = new String[AgentConfig.TOTAL_THREAD];
		documentProcessor = new PieceProcessor();
		nodeProcessor = new NodeProcessor();
		buffer = new DataBuffer();
		store = new PieceStore();
		creation = new  UrlCreation();
	}
	
	public synchronized DataBuffer getBuffer() {
		return buffer;
	}
	
	public synchronized PieceProcessor getDocumentProcessor() {
		return documentProcessor;
	}
	
	public synchronized NodeProcessor getNodeProcessor() {
		return nodeProcessor;
	}
	
	public synchronized NetConnection getConnection() {
		return connection;
	}
	
	public synchronized UrlCreation getCreation() {
		return  creation;
	}
	
	public synchronized PieceStore getStore() { return  store; }
	
	public synchronized void add(List<String> link , int l, String address)  {
		// Links at the depth-limit level are dropped, so nothing at or past the root's depth is
		// queued.
		if( l == piece.getDepth()) return ;
		store.add(link, l , address, creation);
	}
	
	private synchronized void init() throws Exception {
		piece = new PieceConfig().get();
		if(piece == null) return ;
		URL u = new URL(piece.getAddress());
		// The connection is bound to the root URL's protocol, host and port, which is -1 when the
		// URL gives none.
		connection = new HttpClientImpl(u.getProtocol() , u.getHost(), u.getPort());		
		store.init(piece);
		cycle = false;
		end = false;
	}
	
	public synchronized Piece get() throws Exception   {
		if(piece == null) {
			init();
			return null;
		}
		if(!cycle) {
			cycle = true;
			return piece;
		}
		if(store.end()) {
			end = true;
			return null;
		}
		// Until a first page has added links, workers get null and retry on their next pass.
		if(store.begin()) return null ;
		return store.get();
	}

	public synchronized void setStatus(String st,int id) {
		status[id] = st;
	}
	
	public synchronized String getStatus(int id){
		return status[id];
	}
	
	public boolean isEnd() { return end;}
	
	
}
