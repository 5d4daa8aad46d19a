/*
 * Builds a composite with a category list and a multi-select agent list side by side in a
 * SashForm, each inside its own group. Selecting in either list builds an AgentListEvent or
 * DomainListEvent from the current selections and dispatches it to the matching listener vector.
 * The popup menus on the two lists call removeAgent and removeDomain, and a category click first
 * calls loadAgent; all three are empty protected hooks here. The constructor borrows the shared
 * factory and puts back its composite and class name once the widgets are built.
 */
package org.valrorix.veis.impl.ui.config;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Menu;
import org.valrorix.veis.impl.ui.config.action.AgentListEvent;
import org.valrorix.veis.impl.ui.config.action.AgentListListener;
import org.valrorix.veis.impl.ui.config.action.DomainListEvent;
import org.valrorix.veis.impl.ui.config.action.DomainListListener;
import org.valrorix.veis.impl.ui.widget.ApplicationFactory;

/**
 * Shows the category list (lstDomain) and the agent list side by side in a sash, and passes
 * selections on to the registered agent and domain listeners.
 */
public class AgentListViewer extends Composite {

  /**
   * Agent list; getNameAgent reads only its first selected entry, and getAllNameAgent returns the
   * whole selection.
   */
  protected org.eclipse.swt.widgets.List list;
  protected org.eclipse.swt.widgets.List lstDomain;
  
  private Vector<AgentListListener> agentListeners;
  
  private Vector<DomainListListener> domainListeners;
  
  public AgentListViewer(ApplicationFactory factory, 
      Composite parent, int style, int sashStyle, int [] sashSplit) {
    super(parent, style);
    
    // The factory is shared with the caller, so its current target composite and class name are
    // saved here and restored at the end of the constructor.
    Composite parent_ = factory.getComposite();
    String parentName = factory.getClassName();
    
    factory.setClassName(getClass().getName());
    
    agentListeners = new Vector<AgentListListener>();
    domainListeners = new Vector<DomainListListener>();
    
    setLayout(new FillLayout());
    
    SashForm sash = new SashForm(this, sashStyle);
    
    factory.setComposite(sash);
    // createGroup makes the group inside the sash, and making that group the target places the
    // next list inside it.
    factory.setComposite(factory.createGroup("groupCategory", null, new FillLayout()));
    
    // loadAgent runs before the domain listeners are told, so the hook sees the new category
    // selection first.
    lstDomain = factory.createList(new String[] {}, new SelectionAdapter() {
      public void widgetSelected(SelectionEvent evt) {
        loadAgent();
        elementSelectedDomain();
      }
    });
    
    factory.setComposite(sash);
    factory.setComposite(factory.createGroup("groupAgent", null, new FillLayout()));
    
    list = factory.createList(SWT.BORDER  | SWT.H_SCROLL  | SWT.V_SCROLL 
        | SWT.MULTI, new String [] {}, new SelectionAdapter () {
      public void widgetSelected(SelectionEvent evt) {
        elementSelected();
      }
    });
    
    Menu menu = new Menu(getShell(), SWT.POP_UP);
    factory.createMenuItem(menu, "itemDeleteAgent", new SelectionAdapter() {
      public void widgetSelected(SelectionEvent evt) {
        removeAgent();
      }
    });
    
    list.setMenu(menu);
    
    menu = new Menu(getShell(), SWT.POP_UP);
    factory.createMenuItem(menu, "itemDeleteCategory", new SelectionAdapter() {
      public void widgetSelected(SelectionEvent evt) {
        removeDomain();
      }
    });
    
    lstDomain.setMenu(menu);
    
    // SWT needs one weight per sash child, so sashSplit must hold exactly two entries, one for
    // each group.
    sash.setWeights(sashSplit);
    
    factory.setComposite(parent_);
    factory.setClassName(parentName);
  }
  
  public String getNameAgent() {
    // Returns "" rather than null when no agent is selected.
    if(list.getSelection() == null || list.getSelection().length<=0) return "";
    return list.getSelection()[0];
  }

  public String[] getAllNameAgent() {
    return list.getSelection();
  }
  
  public String getDomain() {
    // Returns "" when no category is selected, because getSelectionIndex gives -1.
    if(lstDomain.getSelectionIndex() > -1) return lstDomain.getItem(lstDomain.getSelectionIndex());
    return "";  
  }
  
  protected void loadAgent(){
    
  }
  
  protected void removeAgent(){
    
  }
  
  protected void removeDomain(){
    
  }

  /**
   * Listeners are tried in registration order until one returns normally. For example, with
   * listeners A, B and C, if A throws then B gets the event, and C is never called. If every
   * listener throws, the event is dropped without any report.
   */
  public void fireEvent(AgentListEvent e) {
    int i=0;
    synchronized (agentListeners) {
      // stops at the first listener that handles the event without failing
      while (i < agentListeners.size()) {
        try {
          AgentListListener listener = agentListeners.get(i);
          listener.selected(e);
        } catch (Exception e1) {
          i++;
          continue;
        }
        break;
      }
    }
  }

  public void addListListener(AgentListListener listener) {
    synchronized (agentListeners) {
      // Removing before adding keeps a listener from being registered twice and moves a re-added
      // listener to the end of the order.
      agentListeners.remove(listener);
      agentListeners.add(listener);
    }
  }

  public void removeListListener(AgentListListener listener) {
    synchronized (agentListeners) {
      agentListeners.remove(listener);
    }
  }

  /**
   * Drops an event whose domain or name is null or empty; elementSelected skips this check and may
   * fire with empty strings.
   */
  public void selected(AgentListEvent ev) {
    if(ev.getDomain() == null || ev.getDomain().equals("")) return;
    if(ev.getName() == null || ev.getName().equals("")) return;
    fireEvent(ev);
  }
  
  public void elementSelected(){
    // Carries the current category and only the first selected agent, even when several agents are
    // selected.
    AgentListEvent e = new AgentListEvent(getDomain(),getNameAgent());
    fireEvent(e);
  }

  public void fireDomainEvent(DomainListEvent e) {
    int i=0;
    synchronized (domainListeners) {
      // stops at the first listener that handles the event without failing
      while (i < domainListeners.size()) {
        try {
          DomainListListener listener = domainListeners.get(i);
          listener.selectedDomain(e);
        } catch (Exception e1) {
          i++;
          continue;
        }
        break;
      }
    }
  }

  public void addDomainListener(DomainListListener listener) {
    synchronized (domainListeners) {
      domainListeners.remove(listener);
      domainListeners.add(listener);
    }
  }

  public void removeDomainListener(DomainListListener listener) {
    synchronized (domainListeners) {
      domainListeners.remove(listener);
    }
  }

  /**
   * Drops an event with a null or empty domain before it reaches the listeners.
   */
  public void selectedDomain(DomainListEvent ev) {
    if(ev.getDomain() == null || ev.getDomain().equals("")) return;
    fireDomainEvent(ev);
  }

  
  public void elementSelectedDomain(){
    DomainListEvent e = new DomainListEvent(getDomain());
    fireDomainEvent(e);
  }
  
  public org.eclipse.swt.widgets.List getListAgent(){
    return list;
  }
  
}
