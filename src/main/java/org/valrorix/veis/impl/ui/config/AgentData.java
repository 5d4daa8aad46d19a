/*
 * Implements the button hooks of AgentDataViewer for an agent editing form. The domain button
 * collects a name in a dialog and stores it, while the add and remove buttons open block pickers
 * whose selections replace lstAdd and lstRemove. test() loads the pattern address and shows the
 * extracted text, and save() validates through check() before storing an AgentImpl and firing an
 * agent event. setAgent() copies a stored agent back into the fields. Two fields are shared
 * between calls: the document last returned by the add picker, which remove() builds on, and a
 * cached pattern used by test().
 */
package org.valrorix.veis.impl.ui.config;

import java.io.File;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.MessageBox;
import org.valrorix.veis.api.core.agent.Agent;
import org.valrorix.veis.impl.core.agent.AgentImpl;
import org.valrorix.veis.impl.core.io.local.ConfigCollection;
import org.valrorix.veis.impl.core.io.local.ConfigFolder;
import org.valrorix.veis.impl.core.io.net.HttpClientImpl;
import org.valrorix.veis.impl.core.text.check.NameChecker;
import org.valrorix.veis.impl.core.text.codec.UtilConvert;
import org.valrorix.veis.impl.core.text.html.Document;
import org.valrorix.veis.impl.core.text.html.DocumentRemover;
import org.valrorix.veis.impl.core.text.html.NodeProcessor;
import org.valrorix.veis.impl.ui.config.action.AgentAddEvent;
import org.valrorix.veis.impl.ui.config.action.AgentAddListener;
import org.valrorix.veis.impl.ui.resources.ResourceManager;
import org.valrorix.veis.impl.ui.widget.ApplicationFactory;
import org.valrorix.veis.impl.ui.widget.HtmlViewer;
import org.valrorix.veis.impl.ui.widget.action.DialogInputEvent;
import org.valrorix.veis.impl.ui.widget.action.DialogInputListener;

public class AgentData extends AgentDataViewer {
  
  /**
   * Set only by the add picker's callback; remove() narrows it by the add entries to build the
   * remove picker, so the add picker should have returned a document first.
   */
  private Document doc;
  /**
   * test() reads the pattern field into this once and then reuses it until save() or setAgent()
   * overwrites it or reset() clears it.
   */
  private String pattern = null;

  public AgentData(Composite parent, ApplicationFactory factory, int style) {
    super(parent, factory, style);
  }
  
  @Override
  protected void domain() { 
    // The dialog reports its text through the listener, and createDomain does the storing and
    // notifying.
    DomainInputViewer input = new DomainInputViewer(getShell());  
    input.addListener(new DialogInputListener(){
      
      public void entered(DialogInputEvent evt) {
        createDomain(evt.getText());
      }
    });
  }
  
  private void createDomain(String domain) {
    try {
      // The name is stored enUnicode-encoded, but the domain event carries the text as entered; if
      // storing throws, the stack trace is printed and no event is fired.
      new ConfigFolder().setDomain(new UtilConvert().enUnicode(domain));
      super.createdDomain(domain);
    }catch(Exception exp) {
      exp.printStackTrace();
    }
  }
  
  @Override
  protected void test() {
    try {
      // check() has already shown a message for the first invalid field, so test simply stops.
      if(!check()) return;
      
      String []arrayAdd = lstAdd.getItems();
      
      String address = txtPattern.getText();
      String charset = null;
      
      // A blank encoding stays null and is passed to Document that way.
      if(!txtCharset.getText().trim().equals("")) {
        charset = txtCharset.getText().trim();
      }
         
      File file = new File(address);
      
      Document d = null;
      DocumentRemover remover = null;
      
      // The address is loaded in one of three ways: an existing local path, a file: URL turned
      // into a File, or otherwise a fetch through HttpClientImpl; only the fetched case builds a
      // DocumentRemover, so remove entries affect only remote pages.
      if(file.exists()) {
        d = new Document(file, charset);
      } else if(address.startsWith("file")) {
        URL url = new URL(address);
        file = new File(url.toURI());
        d = new Document(file, charset);
      } else {
        URL url = new URL(address);
        // URL.getPort() returns -1 when the address has no explicit port, and that value is passed
        // on unchanged.
        HttpClientImpl httpClient = new HttpClientImpl(url.getProtocol(), url.getHost(), url.getPort());
        byte[] content = httpClient.loadContent(address);
        // An empty or missing download ends the test without opening a viewer.
        if(content == null || content.length < 1) return;
        
        d = new Document(content, charset);
        
        String []arrayRemove = lstRemove.getItems();
        
        if(pattern == null) pattern = txtPattern.getText();
        
        remover = new DocumentRemover(httpClient, pattern, arrayAdd, arrayRemove);
      }
      
      NodeProcessor nodeProcessor = new NodeProcessor();
      // The document is first narrowed to the add entries, and the remover then works on that
      // narrowed document, not on the full page.
      d = nodeProcessor.getDocument(d, arrayAdd);
      
      if(remover != null) d = remover.remove(d);
      
      // The tag and node of the final document pick the content whose text is shown in a new
      // HtmlViewer.
      StringBuilder builder = nodeProcessor.getText(nodeProcessor.getTag(d.getTag(), d.getNode()));
      HtmlViewer viewer = new HtmlViewer(getShell());
      viewer.setText(builder.toString());
    }catch(Exception exp) {
      exp.printStackTrace();
    }
 }
  
  @Override
  protected void add() {
    String []split = lstAdd.getItems();
    // The picker opens on the current pattern address with the existing add entries preset, and
    // its selection comes back through the private add overload.
    AgentAddBlock add = new AgentAddBlock(getShell());
    
    add.setUrl(txtPattern.getText());
    add.selectAddress();
    
    for(String ele : split) {
      add.setConfig(ele);
    }
    
    add.addListener(new AgentAddListener(){
      
      public void selected(AgentAddEvent evt) {
        add(evt.getAdd(), evt.getUrl(), evt.getDocument());
      }
    });
  }
  
  /**
   * Replaces the whole add list rather than appending, puts the picker's address into the pattern
   * field and keeps its document for remove().
   */
  private void add(ArrayList<String> array, String url, Document d) {
    String []block = new String[array.size()];
    for(int i = 0; i < block.length; i++) {
      block[i] = array.get(i);
    }
    lstAdd.setItems(block);  
    txtPattern.setText(url);
    
    try {
      doc = d;
    }catch(Exception exp) {
      exp.printStackTrace();
    }
   
      
  }
  
  @Override
  protected void remove() {
    try {
      String[] arrayAdd = lstAdd.getItems();
      NodeProcessor nodeProcessor = new NodeProcessor();
      
      String[] split = lstRemove.getItems();
      
      if(arrayAdd == null) System.out.println("ngu xi");
      // The remove picker is built on the document narrowed by the add entries, with the existing
      // remove entries preset.
      AgentRemoveBlock remove = new AgentRemoveBlock(getShell(), nodeProcessor.getDocument(doc, arrayAdd));
      
      for(String ele : split) {
        remove.setConfig(ele);
      }
      
      remove.addListener(new AgentAddListener(){
        
        public void selected(AgentAddEvent evt) {
          // The selected entries replace the remove list through the private overload.
          AgentData.this.remove(evt.getAdd());
        }
      });
    }catch(Exception exp) {
      exp.printStackTrace();
    }
  }
  
  @Override
  public void reset() {
    // Depth goes back to "1", the same default the viewer's constructor sets; the domain label is
    // left as it is.
    txtHome.setText("");
    txtPattern.setText("");
    txtName.setText("");
    txtDepth.setText("1");
    txtCharset.setText("");
    
    lstAdd.setItems(new String[0]);
    lstRemove.setItems(new String[0]);
    // Clearing the cache makes the next test() read the pattern field again.
    pattern = null;
  }
  
  @Override
  protected void save() {
    try {
      if(!check()) return;
      
      AgentImpl agent = new AgentImpl();
      
      UtilConvert convert = new UtilConvert();
      // Name and domain are stored enUnicode-encoded, and the agent event below carries these
      // encoded values.
      agent.setName(convert.enUnicode(txtName.getText()));
      agent.setDomain(convert.enUnicode(lblDomain.getText()));
      
      agent.setHome(txtHome.getText());
      
      pattern = txtPattern.getText();
      URL url = new URL(txtPattern.getText());
      agent.setPattern(url.getFile());
      
      // check() has already confirmed that the depth parses as an int.
      agent.setDepth(Integer.parseInt(txtDepth.getText().trim()));
      if(!txtCharset.getText().trim().equals("")) {
        agent.setCharset(txtCharset.getText().trim());
      }
      
      // Blank entries are dropped from both lists, e.g. ["a", " ", "b"] is saved as ["a", "b"].
      String []split = lstAdd.getItems();
      ArrayList<String> array = new ArrayList<String>();
      for(String ele : split){
        if(ele.trim().equals("")) continue; 
        array.add(ele);
      }
      split = new String[array.size()];
      for (int i = 0; i < split.length; i++) {
        split[i] = array.get(i);
      }
      agent.setAdd(split);
      
      split = lstRemove.getItems();
      array = new ArrayList<String>();
      for(String ele : split){
        if(ele.trim().equals("")) continue; 
        array.add(ele);
      }
      split = new String[array.size()];
      for (int i = 0; i < split.length; i++) {
        split[i] = array.get(i);
      }
      agent.setRemove(split);
      
      // The agent event fires only after storing succeeds; an exception skips it.
      new ConfigCollection().setAgent(agent);
      
      createdAgent(agent.getDomain(), agent.getName());
    }catch (Exception exp) {
      exp.printStackTrace();
    }
  }
  
  public void setAgent(Agent agent) {
    if(agent == null) return;
    txtHome.setText(agent.getHome());
    
    try{
      URL url = new URL(agent.getHome());
      pattern = url.getProtocol() + "://" + url.getHost();
      if(url.getPort() > 0) pattern = pattern + ":" + url.getPort();
      pattern = pattern + agent.getPattern();
      txtPattern.setText(pattern);
    }catch(Exception exp){
      // A home that is not a URL leaves no pattern, so save() asks for one.
      pattern = null;
      txtPattern.setText("");
    }
    // The stored name is deUnicode-decoded for display, mirroring the encoding done in save().
    txtName.setText(new UtilConvert().deUnicode(agent.getName()));
    
    txtDepth.setText( String.valueOf(agent.getDepth()));
    
    String []split = agent.getAdd();
    
    lstAdd.setItems(split);
    
    split = agent.getRemove();
    lstRemove.setItems(split);
    
    // A null or blank stored charset leaves the encoding field empty.
    if(agent.getCharset() != null && !agent.getCharset().trim().equals("")) {
      txtCharset.setText(agent.getCharset());
    } else {
      txtCharset.setText("");
    }
  }
  
  /**
   * Replaces the whole remove list with the picker's selection.
   */
  private void remove(ArrayList<String> array) {
    String []block = new String[array.size()];
    for(int i = 0; i < block.length; i++) {
      block[i] = array.get(i);
    }
    lstRemove.setItems(block);  
  }
  
  public void setDomain(String d) {
    lblDomain.setText(d);
  }
  
  /**
   * Checks the fields in a fixed order (name present, name accepted by NameChecker, domain, home,
   * pattern, a charset known to Charset.forName, depth parsing as an int) and shows only the first
   * failure. Its message key is the runtime class name plus a suffix, looked up in the "veis"
   * resources.
   */
  public boolean check() {
    MessageBox message = new MessageBox(getShell(), SWT.YES);
    ResourceManager resource = new ResourceManager("veis");
    
    String text = txtName.getText().trim();
    if (text.equals("")) {
      
      message.setMessage(resource.getLabel(getClass().getName() + ".msgErrorEmptyName"));
      message.open();
      return false;
    }
    
    if (!new NameChecker().isName(text)) {
      message.setMessage(resource.getLabel(getClass().getName() + ".msgErrorName"));
      message.open();
      return false;
    }
    
    if (lblDomain.getText().trim().equals("")) {
      message.setMessage(resource.getLabel(getClass().getName()
          + ".msgErrorEmptyCategory"));
      message.open();
      return false;
    }
    
    if (txtHome.getText().trim().equals("")) {
      message.setMessage(resource.getLabel(getClass().getName()
          + ".msgErrorEmptyHome"));
      message.open();
      return false;
    }
    
    if (txtPattern.getText().trim().equals("")) {
      message.setMessage(resource.getLabel(getClass().getName() + ".msgErrorEmptyPattern"));

      message.open();
      return false;
    }
    
    if (!txtCharset.getText().trim().equals("")) {
      try {
        Charset.forName(txtCharset.getText().trim());
      } catch (Exception exp) {
        message.setMessage(resource.getLabel(getClass().getName() + ".msgErrorEncoding"));

        message.open();
        return false;
      }
    }
    
    try {
      Integer.parseInt(txtDepth.getText().trim());
    }catch (Exception exp) { 
      message.setMessage(resource.getLabel(getClass().getName() + ".msgErrorDepth"));
      message.open();
      exp.printStackTrace();
      return false;
    }
    
    return true;
  }

}
