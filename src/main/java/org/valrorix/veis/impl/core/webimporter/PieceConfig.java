/*
 * Stores the root import job (target folder, start URL and depth limit) in the piecewebimporter
 * properties file under data.temp. It also rebuilds that job as a level 0 Piece, so set must run
 * before get.
 */
package org.valrorix.veis.impl.core.webimporter;

import java.util.Properties;

import org.valrorix.veis.impl.core.io.base.IOProperties;
import org.valrorix.veis.impl.core.io.base.UtilFile;

public class PieceConfig extends IOProperties{
	
	public void set (String folder, String url, String depth) throws Exception{
		UtilFile utils = new UtilFile();
		String path = utils.getFile("data.temp", "piecewebimporter");
		
		Properties p = super.load(path);
		
		p.setProperty("path", folder);
		p.setProperty("url", url);
		p.setProperty("depth", depth);
		
		save(path, p);
	}
	
	public Piece get() throws Exception {
		UtilFile utils = new UtilFile();
		String path = utils.getFile("data.temp", "piecewebimporter");
		Properties p = super.load(path);
		// A missing or non-numeric depth makes parseInt throw.
		Piece piece = new Piece(p.getProperty("url"), Integer.parseInt(p.getProperty("depth")), 0);
		piece.setPath(p.getProperty("path"));
		return piece;	
	}

}
