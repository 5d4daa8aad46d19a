/*
 * Describes one page to fetch: its URL, the depth limit copied from the root, its own level and
 * the local folder it is saved in.
 */
package org.valrorix.veis.impl.core.webimporter;

public class Piece {
	
	private int level;
	
	private int depth ;
	
	private String address ;
	
	private String path ;
	
	public Piece(String url , int depth , int level ){
		address = url;
		this.level = level;
		this.depth = depth;
	}
	
	public int getLevel() {
		return level;
	}
	
	public int getDepth() {
		return depth;
	}

	public String getAddress() {return address;}
	
	public String getPath() {return path;}
	
	/**
	 * Local .html file name derived from the address by PieceFile.
	 */
	public String getFile() throws Exception {
		return PieceFile.getHtmlFile(address); 
	}
	
	public void setPath(String path) {
		this.path = path;
	}
	
}
