/*
 * Rewrites a parsed page for an offline copy. loadResource visits every tag. For link href and
 * script or img src values that the checker accepts as resources, it resolves the URL against the
 * page address and points the attribute at a flat local name. It then downloads the file into the
 * target folder unless the file is already there. The returned list holds the same Tag objects,
 * changed in place. getLink gathers page links for the crawl queue in the same way.
 */
package org.valrorix.veis.impl.core.webimporter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.valrorix.veis.api.net.NetConnection;
import org.valrorix.veis.impl.core.io.net.UrlCreation;
import org.valrorix.veis.impl.core.text.check.TagChecker;
import org.valrorix.veis.impl.core.text.html.Tag;
import org.valrorix.veis.impl.core.text.html.TagName;
import org.valrorix.veis.impl.core.text.html.TagProcessor;

public class PieceProcessor {
	
	public List<Tag> loadResource(List<Tag> tag , Piece piece , NetConnection connection, UrlCreation creation , String folder) throws Exception{
		TagChecker checker = new TagChecker();
		TagName name  = new TagName();
		// Tag indices are looked up once per call and compared against every tag.
		int idxTagLink = name.getTag("link");
		int idxTagScript = name.getTag("script");
		int idxTagImg = name.getTag("img");
		List<Tag> list = new ArrayList<Tag>();
		for(Tag ele : tag){
			ele = processResource(ele, idxTagLink , "href" , checker, piece.getAddress(), connection, creation, folder);
			ele = processResource(ele, idxTagScript , "src" , checker, piece.getAddress(), connection, creation, folder);
			ele = processResource(ele, idxTagImg , "src" , checker, piece.getAddress(), connection, creation, folder);
			list.add(ele);
		}
		return list ;
	}
		
	
	private Tag processResource(Tag ele , int idxTag , String attr , TagChecker checker, String home , NetConnection connection, UrlCreation creation , String folder) throws Exception {
		// Closing tags are skipped; only opening or self-contained tags carry attributes.
		if(!ele.isOpen() && !ele.isSingle()) return ele;
		if(!ele.isTag(idxTag)) return ele;
		String address = ele.getAttribute(attr) ;
		if(address == null || address.trim().equals("") || !checker.isLinkResources(address)) return ele;
		address = creation.createURL(home , address);
		String path = PieceFile.getFile(address) ;
		// The attribute gets a bare name because the page is saved in the same folder, so the
		// reference resolves locally.
		ele.replaceAttribute(attr , path);
		path = folder+File.separator+path ;
		File file = new File(path);	
		// An existing file is kept, but the attribute is still rewritten, so pages sharing a
		// resource share one download.
		if(file.exists()) return ele ;
		// Parent folders must exist before the connection writes the file.
		PieceFile.createFile(file);	
		connection.loadResource(address , path);
		return ele ;		
	}

	/**
	 * Collects page links from a, iframe, frame and meta tags. Each matched attribute is also
	 * rewritten to the local .html name of the link resolved against home, the name that page is
	 * saved under.
	 */
	public List<String> getLink(List<Tag> tag, String home) throws Exception{
		TagName tagName = new TagName();
		List<String> list = getValueAttribute(tag , tagName.getTag("a") , "href", home) ; 
		list.addAll(getValueAttribute(tag, tagName.getTag("iframe"), "src", home));
		list.addAll(getValueAttribute(tag, tagName.getTag("frame"), "src", home));
		list.addAll(getValueAttribute(tag, tagName.getTag("meta"), "url", home));
		return list;
	}
	
	/**
	 * Same as getValueAttribute, but it looks up the tag index by name.
	 */
	protected List<String> getValueAttr(List<Tag> tags, String name , String attr, String home) throws Exception{
		TagName tagName = new TagName();
		return getValueAttribute(tags, tagName.getTag(name), attr, home);
	}
	
	/**
	 * Returns the raw attribute values, which LinkStore resolves later, while the tag itself is
	 * rewritten to the resolved URL's local name.
	 */
	protected List<String> getValueAttribute(List<Tag> tags, int name , String attr, String home) throws Exception{
		 List<String> list =  new ArrayList<String>();
		 TagProcessor pro = new TagProcessor();
		 TagChecker check = new TagChecker();
		 for(Tag ele : tags){
			 if(!ele.isSingle() && !ele.isOpen()) continue ;
			 if(!ele.isTag(name)) continue ;
			 String value = pro.getAttr(ele.getValue(), attr);
			 if(value == null || value.equals("")) continue ;
			 if(!check.isLinkHtml(value)) continue;
			 list.add(value);
			 ele.replaceAttribute(attr, PieceFile.getHtmlFile(new UrlCreation().createURL(home, value)));
		 } 
		 return list;
	}
}
