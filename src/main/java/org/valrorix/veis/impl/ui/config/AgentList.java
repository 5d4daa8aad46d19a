/*
 * Fills the domain list from ConfigFolder and the agent list from ConfigCollection for the
 * selected domain, showing names deUnicode-decoded. Store calls take names enUnicode-encoded
 * again. Deleting an agent or domain first asks a modal Yes/No question, then deletes and reloads
 * the affected list. loadDomain() calls loadAgent(), so the agent list follows the domain list.
 */
package org.valrorix.veis.impl.ui.config;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.MessageBox;
import org.valrorix.veis.impl.core.io.local.ConfigCollection;
import org.valrorix.veis.impl.core.io.local.ConfigFolder;
import org.valrorix.veis.impl.core.text.codec.UtilConvert;
import org.valrorix.veis.impl.ui.resources.ResourceManager;
import org.valrorix.veis.impl.ui.widget.ApplicationFactory;

public class AgentList extends AgentListViewer {
  
  public AgentList(ApplicationFactory factory, Composite parent, int style, int sashStyle, int []sashSplit) {
    super(factory, parent, style, sashStyle, sashSplit);
    // The lists are filled at construction, before the user sees the view.
    loadDomain();
  }
  
  public void loadDomain(){
    try {
      setDomain(new ConfigFolder().getDomain());
      loadAgent();
    } catch (Exception exp) {
      exp.printStackTrace();
    }
  }
  
  /**
   * Decodes the caller's array in place, then selects the current index or, when it is out of
   * range or negative, index 0.
   */
  public void setDomain(String []domain) {
    UtilConvert convert = new UtilConvert();
    
    for(int i = 0; i < domain.length; i++){
      domain[i] = convert.deUnicode(domain[i]);
    }
    
    lstDomain.setItems(domain);
    
    int iselect = lstDomain.getSelectionIndex();
    if(iselect >= domain.length || iselect < 0) iselect = 0;
   
    lstDomain.select(iselect);
  }
  
  @Override
  protected void removeAgent() {
    MessageBox msg = new MessageBox(getShell(), SWT.APPLICATION_MODAL|SWT.YES| SWT.NO);
    ResourceManager resource = new ResourceManager("veis");
    msg.setMessage(resource.getLabel(getClass().getName() + ".msgAlertDeleteAgent"));
    
    // Any answer other than Yes leaves the stored configuration untouched.
    if(msg.open() != SWT.YES) return;
    
    ConfigCollection config = new ConfigCollection();
    
    try {
      UtilConvert convert = new UtilConvert();
      
      // Deletes every selected agent of the selected domain, then reloads the agent list.
      for(String name : getAllNameAgent())
        config.delAgent(convert.enUnicode(getDomain()), convert.enUnicode(name));
     
      // Only the agent list is reloaded; the domain list stays as it is.
      loadAgent();
    
    }catch (Exception exp) {
      exp.printStackTrace();
    }
    
    
  }
  
  @Override
  protected void removeDomain() {
    MessageBox msg = new MessageBox(getShell(), SWT.APPLICATION_MODAL|SWT.YES| SWT.NO);
    ResourceManager resource = new ResourceManager("veis");
    msg.setMessage(resource.getLabel(getClass().getName() + ".msgAlertDeleteCategory"));
    
    if(msg.open() != SWT.YES) return;
    
    try {
      UtilConvert convert = new UtilConvert();
      // After the domain is deleted, loadDomain() rebuilds the domain list, selects a domain and
      // reloads its agents.
      new ConfigFolder().delDomain(convert.enUnicode(getDomain()));
      loadDomain();
    }catch(Exception exp) {
      exp.printStackTrace();
    }
  }

 
  public void setAgent(String []agent) {
    
    UtilConvert convert = new UtilConvert();
   
    // The caller's array is decoded in place before display.
    for(int i = 0; i < agent.length; i++){
      agent[i] = convert.deUnicode(agent[i]);
    }
    
    list.setItems(agent);
  }
  
  protected void loadAgent(String d){
    
    try {
      setAgent(new ConfigCollection().getAllAgent(d));
    } catch (Exception exp) {
      exp.printStackTrace();
    }
  }
  
  @Override
  protected void loadAgent(){
    // With no domain selected, the agent list keeps its current items; the shown domain name is
    // re-encoded because the store uses encoded names.
    if(lstDomain.getSelectionIndex() > -1) {
      loadAgent(new UtilConvert().enUnicode(lstDomain.getItem(lstDomain.getSelectionIndex())));
    }
  }

 
}
