/*
 * Holds the crawl frontier split by level, with one LinkStore for each level from 0 to the root's
 * depth. get drains the current level before moving on. end turns true once level has passed the
 * last store and every store is empty.
 */
package org.valrorix.veis.impl.core.webimporter;

import java.util.List;

import org.valrorix.veis.impl.core.io.net.UrlCreation;

public class PieceStore  {
	
	private LinkStore[] collection ;
	
	private int level = 0 ;
	
	private Piece piece ;
	
	private boolean add = false ;
	
	public void init(Piece root) {
		piece = root;
		collection = new LinkStore[piece.getDepth() + 1] ;
		for(int i = 0 ; i < collection.length ; i++){
			collection[i] = new LinkStore();
		}
		level = 0 ;
		add = false ;
	}
	
	public void add(List<String> link, int l, String address, UrlCreation creation) {
		if(l >= collection.length) return ;
		collection[l].add(link,address, creation);
		if(link.size()>0) add = true;
	}
	
	public boolean end() {
		if(piece == null) return false ;
		if(level < piece.getDepth()+1) return false ;
		for(LinkStore ele : collection){
			if(ele.size()>0) return false;
		}
		return true ;
	}
	
	public boolean begin() {
		return !add;
	}
	
	public Piece  get() {
		// Level advances at most one step per call, and only after some link was ever added. An
		// empty level yields null and the caller retries.
		if(add && collection[level].size() < 1 ) level ++ ;
		if(level >= collection.length) return null;
		return collection[level].get(piece,level);
	}
	
}
