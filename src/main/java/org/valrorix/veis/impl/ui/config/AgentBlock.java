/*
 * Shared tree-building logic over the parsed Document held in doc: nodes become tree items level
 * by level, and a tree item is mapped back to its node through a dot-separated path.
 */
package org.valrorix.veis.impl.ui.config;

import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.valrorix.veis.impl.core.text.html.Document;
import org.valrorix.veis.impl.core.text.html.Node;
import org.valrorix.veis.impl.core.text.html.NodeProcessor;
import org.valrorix.veis.impl.core.text.html.TagName;
import org.valrorix.veis.impl.ui.widget.ConfigTreeItem;

public class AgentBlock {
	
	protected Document doc;

	/**
	 * Takes the second dash-separated part of each item's text and joins the parts root first, so
	 * an item under two ancestors yields a path like "1.0.3". Text without a dash throws
	 * ArrayIndexOutOfBoundsException.
	 */
	protected String getConfig(TreeItem item) {
		String txt = item.getText().split("-")[1];
		while(item != null) {
			item = item.getParentItem();
			if(item == null) break;
			txt = new StringBuilder(item.getText().split("-")[1]).append(".").append(txt).toString();
		}
		return txt;
	}

	protected void createTreeItem(TreeItem item, String config) {
		NodeProcessor nodeProcessor = new NodeProcessor();
		TagName tagName = new TagName();

		Node parentNode = nodeProcessor.getChild(doc.getNode(), config);
		int size = parentNode.getNumberOfChildren();
		String name;

		ConfigTreeItem configTree = new ConfigTreeItem();
		for(int i = 0; i < size; i ++) {
			Node node = parentNode.getChild(i);

			// A start tag that is neither single nor open is shown as a text item; otherwise the
			// tag name is used. i is the child's position within parentNode.
			if(!doc.getTag().get(node.getStart()).isSingle() 
					&& !doc.getTag().get(node.getStart()).isOpen()) {
				name = "text";
			} else {
				name = tagName.getTagName(node.getName());
			}
			configTree.get(item, name, i, node.getSize());
		}
	}
	
	/**
	 * Same as the overload above, but takes the document root's children and adds them at the
	 * tree's top level.
	 */
	protected void createTreeItem(Tree tree) {	
		TagName tagName = new TagName();

		Node parentNode = doc.getNode();
		int size = parentNode.getNumberOfChildren();
		String name;

		ConfigTreeItem configTree = new ConfigTreeItem();
		for(int i = 0; i < size; i ++) {
			Node node = parentNode.getChild(i);

			if(!doc.getTag().get(node.getStart()).isSingle()
					&& !doc.getTag().get(node.getStart()).isOpen()) {
				name = "text";
			} else {
				name = tagName.getTagName(node.getName());
			}
			configTree.get(tree, name, i, node.getSize());
		}


	}


}
