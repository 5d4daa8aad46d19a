/*
 * Drives a window for picking parts of an HTML page. An address is loaded into the embedded
 * browser, parsed into a Document, and its node tree is shown in the side Tree, built one level at
 * a time as items are selected or expanded. Each tree item is identified by the dot-separated path
 * from getConfig. Selecting an item previews that node's text in the browser, and chosen paths
 * collect in the add list that clickOk hands to listeners. typeConnection picks how remote pages
 * are fetched.
 */
package org.valrorix.veis.impl.ui.config;

import java.io.File;
import java.net.URL;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.valrorix.veis.impl.core.io.net.HttpBrowserImpl;
import org.valrorix.veis.impl.core.io.net.HttpClientImpl;
import org.valrorix.veis.impl.core.text.html.Document;
import org.valrorix.veis.impl.core.text.html.DocumentProcessor;
import org.valrorix.veis.impl.core.text.html.NodeProcessor;

public class AgentAddBlock extends AgentAddBlockViewer {
	/**
	 * Fetch mode read by selectAddress: 2 selects HttpBrowserImpl and any other value
	 * HttpClientImpl; it starts at 0.
	 */
	private int typeConnection = 0;

	public AgentAddBlock(Shell parent) {
		super(parent);
	}

	public void setTypeConnection(int t) {
		this.typeConnection = t;
	}

	/**
	 * Only moves the embedded browser; the tree is rebuilt later by selectAddress or
	 * documentBrowserCompleted. A path naming an existing file becomes a file: URL, anything else
	 * must parse as a URL, and a malformed one is only printed.
	 */
	protected void goAddress() {
		String strAddress = txtAddress.getText();
		if(strAddress == null || strAddress.trim().equals("")) {
			return;
		}
		try {
			File file = new File(strAddress);
			URL url = null;
			if(file.exists()) {
				url = file.toURI().toURL();				
			} else {
				url = new URL(strAddress);
			}
			browser.setUrl(url.toString());
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}
	
	protected void selectAddress() {
		try {
			// When the browser shows nothing yet, the typed address is used instead and also
			// loaded into the browser.
			String address = browser.getUrl();
			if(address == null || address.equals("about:blank") 
					|| address.trim().equals("")) {
				address = txtAddress.getText();
				browser.setUrl(address);
			}
			if(address == null || address.trim().equals("")) return;
			
			
			// The source is picked in this order: an existing local path, then a file: URL
			// converted back to a File, then a network fetch whose kind depends on typeConnection.
			File file = new File(address);	
			
			if(file.exists()) {
				doc = new Document(file, charset);
			} else if(address.startsWith("file")) {
				URL url = new URL(address); 
				file = new File(url.toURI());
				doc = new Document(file, charset);
			} else if(typeConnection != 2) {
				URL url = new URL(address);
				HttpClientImpl httpClient = new HttpClientImpl(url.getProtocol(),
						url.getHost(), url.getPort());
				byte[] content = httpClient.loadContent(address);
				if(content == null || content.length < 1) return;
				doc = new Document(content, charset);
			} else {
				HttpBrowserImpl connection = new HttpBrowserImpl();
				connection.setUrl(new URL(address));
				Object [] obj = connection.loadContent(address);
				// The first array element holds the page text; when it is null the tree is left as
				// it was.
				if(obj[0] == null) return;
				doc = new Document((String)obj[0]);
			}
			
			txtAddress.setText(address);
			// Clearing first matters because createTreeItem only adds top-level items for the new
			// doc and does not replace old ones.
			tree.removeAll();
			createTreeItem(tree);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}
	
	/**
	 * Rebuilds from page text that is already loaded, so no fetch and no charset are involved.
	 */
	public void documentBrowserCompleted(String content, String address) {
		try {
			doc = new Document(content);
			txtAddress.setText(address);
			tree.removeAll();
			createTreeItem(tree);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}
	
	/**
	 * Shows the selected node's path in txtAdd and renders that node's text, with scripts
	 * stripped, inside a minimal html body. On the first selection of an item it also builds that
	 * item's children.
	 */
	protected void selectTree() throws Exception {
		TreeItem [] items = tree.getSelection();
		if(items == null || items.length < 1) return;
		
		TreeItem item = items[0];
		String txt = getConfig(item);
		txtAdd.setText(txt);	
		DocumentProcessor docProcessor = new DocumentProcessor();
		NodeProcessor nodeProcessor = new NodeProcessor();
		String content = nodeProcessor.getText(nodeProcessor
					.getTag(doc.getTag(), doc.getNode(), txt)).toString();
		content = docProcessor.removeScript(content);
		browser.setText(new StringBuilder("<html><body>").append(content).append("</body></html>").toString());
		expandTreeItem(items[0], txt);
	}
	
	private void expandTreeItem(TreeItem item, String config) throws Exception {
		// Children are created once; later selections of the same item keep its existing subtree.
		if(item.getItemCount() > 0) return;
		createTreeItem(item, config);
		item.setExpanded(true);
	}

	/**
	 * The popup menu calls this with null to start at the selected item. Recursion continues while
	 * the incoming depth is at most 3, so from depth 0 the selected item and its descendants at
	 * depths 1 to 4 get children: five levels below the selection.
	 */
	protected void expandItem(TreeItem item, int depth) {
		int d = depth + 1;
		if(item == null) {
			TreeItem [] items = tree.getSelection();
			if(items == null || items.length < 1) return;
			item = items[0];
		}	
		String config = getConfig(item);
		try {
			if(item.getItemCount() < 1) createTreeItem(item, config);

			TreeItem [] items = item.getItems();
			for(TreeItem ele : items) {
				if(depth <= 3) expandItem(ele, d);
			}
			item.setExpanded(true);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}

	protected void addItem() {
		TreeItem [] items = tree.getSelection();
		if(items == null || items.length < 1) return;
		
		TreeItem item = items[0];
		// A path already present is not appended again, so one removeItem call clears it.
		String c = getConfig(item);
		if(!this.add.contains(c)) this.add.add(c);
		// The grey background marks an item whose path is in add; removeItem sets it back to
		// white.
		item.setBackground(new Color(item.getDisplay(), 230, 230, 230));
	}
	
	protected void removeItem() {
		TreeItem [] items = tree.getSelection();
		if(items == null || items.length < 1) return;

		TreeItem item = items[0];
		String c = getConfig(item);
		// addItem stores a path once, so removing the first equal entry clears it.
		for(int i = 0; i <  add.size(); i ++) {
			if(add.get(i).equals(c)) {
				add.remove(i);
				break;
			}
		}
		item.setBackground(new Color(item.getDisplay(), 255, 255, 255));
	}
	
	protected void setUrl(String url) {
		if(url == null || url.trim().equals("")) return;
		txtAddress.setText(url);
		goAddress();
	}

	/**
	 * Replays a stored path such as "2.0": top item 2 is selected and selectTree builds its
	 * children, then child 0 of that item is selected. Each segment must be a numeric index into
	 * the current level. A bad number or index is printed and stops the replay.
	 */
	public void setConfig(String c) {
		String [] split = c.split("\\.");
		if(split.length < 1) return;
		try {
			TreeItem item =  tree.getItem(Integer.parseInt(split[0]));
			tree.setSelection(new TreeItem[]{item});
			selectTree();
			for(int i = 1; i < split.length; i ++) {
				item = item.getItem(Integer.parseInt(split[i]));
				tree.setSelection(new TreeItem[]{item});
				selectTree();
			}
			item.setBackground(new Color(item.getDisplay(), 230, 230, 230));
			this.add.add(c);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}
}
