/*
 * Maps URLs to flat local file names and creates the folders a file needs. getFile takes the URL's
 * path and query, or the raw text if it is not a valid URL. It then replaces characters not
 * allowed in file names with underscores, so /a/b?x=1 becomes _a_b_x_1.
 */
package org.valrorix.veis.impl.core.webimporter;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.valrorix.veis.impl.core.io.base.UtilFile;

public class PieceFile {
	
	private static UtilFile util = new UtilFile();
	
	public static synchronized void createFile(String path) throws Exception {
		createFile(new File(path));
	}
	
	/**
	 * Walks up to the nearest existing ancestor, collecting missing folders, then creates them
	 * top-down; the file itself is not created.
	 */
	public static synchronized void createFile(File file) throws Exception {
		List<File> list = new ArrayList<File>();
		while (true){
			if(file.exists()) break;
			file = file.getParentFile();
			if(file == null) break;
			if(!file.exists()) list.add(file);
		}
		for(int i = list.size()-1 ; i >= 0 ; i--){
			util.createNewFolder(list.get(i));
		}
	}
	
	public static synchronized String getHtmlFile(String value) {
		String path = getFile(value);
		if(path.equals("")) path = "index.html";
		if(path.endsWith(".htm") || path.endsWith(".html")) return path;
		return path+".html";
	}

	public static synchronized String getFile(String value) {
		String path = "";
		try {
			URL url = new URL(value);
			path = replaceURL(url.getFile());
		} catch (Exception exp) {
			path = replaceURL(value);
		}
		path = path.trim();
		return path ;
	}
	
	public static synchronized String replaceURL(String name) {
		String[] collection = {"\\:","\\?","\\*","\\|","\"", "\\<","\\>","\\=", "\\/","\\\\"};
		for(int i = 0 ; i < collection.length ; i++){
			name = name.replaceAll(collection[i], "_");
		}
		return name;
	}
	
}
