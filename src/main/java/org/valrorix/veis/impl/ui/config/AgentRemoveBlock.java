/*
 * Shows a parsed HTML document as a tree beside a browser and lets the user mark tree items for
 * removal. Tree children are built lazily from each item's config path: selecting an item fills in
 * its children, shows its text in the browser with scripts removed, and copies the path into the
 * read-only text field. Marked items turn grey and their paths collect in the inherited remove
 * list, which clickOk later sends out. setConfig replays a dotted index path to reopen and mark an
 * item.
 */
package org.valrorix.veis.impl.ui.config;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.valrorix.veis.impl.core.text.html.Document;
import org.valrorix.veis.impl.core.text.html.DocumentProcessor;
import org.valrorix.veis.impl.core.text.html.NodeProcessor;

public class AgentRemoveBlock extends AgentRemoveBlockViewer {

  public AgentRemoveBlock(Shell parent, Document d) {
    super(parent);
    // doc is set only after the parent constructor has already opened the shell, so init must run
    // afterwards to fill the tree.
    doc = d;
    init();
  }

  protected void init() {
    try {
      if(doc == null)  return;
      tree.removeAll();
      createTreeItem(tree);
      
      NodeProcessor nodeProcessor = new NodeProcessor();
      // Before any item is selected, the browser shows the text of the document's whole root node.
      browser.setText(nodeProcessor.getText(nodeProcessor.
          getTag(doc.getTag(), doc.getNode())).toString());
    }catch(Exception exp){ exp.printStackTrace(); }
  }
  
  protected void selectTree() throws Exception {
    TreeItem[] items = tree.getSelection();
    if(items == null || items.length < 1 ) return;
    
    TreeItem item = items[0];
    
    // The item's config path picks the matching child of the document node; it is also the key
    // stored in remove.
    String txt = getConfig(item);
    
    txtAdd.setText(txt);
    
    NodeProcessor nodeProcessor = new NodeProcessor();
    DocumentProcessor docProcessor = new DocumentProcessor();
    
    String content = nodeProcessor.getText(nodeProcessor.getTag(
        doc.getTag(), nodeProcessor.getChild(doc.getNode(), txt))).toString();
    
    content = docProcessor.removeScript(content);
    
    browser.setText(new StringBuilder()
    .append("<html><body>")
    .append(content)
    .append("</body></html>").toString());
    
    expandTreeItem(items[0], txt);
  }

  private void expandTreeItem(TreeItem item, String config) throws Exception {
    // Children are built only once, so reselecting an item does not duplicate them.
    if(item.getItemCount() > 0) return;
    createTreeItem(item, config);
    item.setExpanded(true);
  }
  
  /**
   * Called with depth 0 from the menu. Items at depths 0 through 4 build their children, but
   * recursion stops once depth passes 3, so the tree opens five levels below the item.
   */
  protected void expandItem(TreeItem item, int depth) {
    int d = depth + 1;
    if(item == null) {
      TreeItem[] items = tree.getSelection();
      if(items == null || items.length < 1 ) return;
      item = items[0];
    }
    
    String config = getConfig(item);
    
    try {
      
      if(item.getItemCount() < 1) {
        createTreeItem(item, config);
      }
      
      TreeItem[] items = item.getItems();
      for(TreeItem ele : items) {
        if(depth <= 3) expandItem(ele, d);
      }
      
      item.setExpanded(true);
      
    }catch(Exception exp) {
      exp.printStackTrace();
    }
    
  }

  protected void addItem() {
    TreeItem[] items = tree.getSelection();
    if(items == null || items.length < 1 ) return;
    
    TreeItem item = items[0];
    // An item already added is not stored twice, so one removeItem call clears it.
    String c = getConfig(item);
    if(!remove.contains(c)) remove.add(c);
    // Grey 230 marks an item queued for removal; removeItem resets it to white.
    item.setBackground(new Color(item.getDisplay(), 230, 230, 230));
  }
 
  protected void removeItem() {
    TreeItem[] items = tree.getSelection();
    if(items == null || items.length < 1 ) return;
    
    TreeItem item = items[0];
    String c = getConfig(item);
    
    // Only the first matching path is removed.
    for(int i = 0; i < remove.size(); i++) {
      if(remove.get(i).equals(c)) {
        remove.remove(i);
        break;
      }
    }
    
    item.setBackground(new Color(item.getDisplay(), 255, 255, 255));
  }
  
  /**
   * For "2.0.1", top item 2 is selected, then its child 0, then that child's child 1. Each step
   * calls selectTree so the children exist before the next index is used. A bad number or index is
   * caught and printed, and nothing is added. Unlike addItem, the path is added without a
   * duplicate check.
   */
  public void setConfig(String c) {
    if(c.trim().equals("")) return; 
    String [] split = c.split("\\.");
    // A string made only of dots splits to an empty array.
    if(split.length < 1) return;
    
    try {
      TreeItem item = tree.getItem(Integer.parseInt(split[0]));
      tree.setSelection(new TreeItem[] {item });
      selectTree();
      
      for(int i = 1; i < split.length; i++) {
        item = item.getItem(Integer.parseInt(split[i]));
        tree.setSelection(new TreeItem[] {item });
        selectTree();
      }
      
      item.setBackground(new Color(item.getDisplay(), 230, 230, 230));
      remove.add(c);
    }catch(Exception exp) {
      exp.printStackTrace();
    }
  }
  
}
