/*
 * Holds a synchronized queue of unique absolute URLs for one crawl level: add resolves each raw
 * link against the page address before queueing it, and get removes the oldest URL as a Piece that
 * takes the parent's depth and path.
 */
package org.valrorix.veis.impl.core.webimporter;

import java.util.ArrayList;
import java.util.List;

import org.valrorix.veis.impl.core.io.net.UrlCreation;

public class LinkStore {
	
	private ArrayList<String> array = new ArrayList<String>();

	public int size(){ return array.size();}
	
	public synchronized void add(List<String> col, String address , UrlCreation creation){
		for(String ele : col) {
			ele = creation.createURL(address, ele);
			// The contains check is linear, and a URL already removed by get can be queued again.
			boolean add = !array.contains(ele);
			if(add) array.add(ele);
		} 
	}
		
	public synchronized Piece get(Piece parent, int level){
		if(array.size() < 1) return null ;
		Piece p = new Piece(array.get(0), parent.getDepth(), level);
		p.setPath(parent.getPath());
		if(array.size()>0)array.remove(0);
		return p ;
	}
		
}
