/*
 * Builds the SWT agent form through ApplicationFactory. It has an info group of name, domain
 * label, home, depth, encoding and pattern, an add group and a remove group each holding a
 * disabled list and a button, and a row of category, save, test and reset buttons. Each button
 * calls a protected hook that does nothing here, so a subclass supplies the behaviour. Two
 * listener lists are kept, and each domain or agent event goes to the first listener that handles
 * it without throwing.
 */
package org.valrorix.veis.impl.ui.config;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;
import org.valrorix.veis.impl.ui.config.action.NewAgentEvent;
import org.valrorix.veis.impl.ui.config.action.NewAgentListener;
import org.valrorix.veis.impl.ui.config.action.NewDomainEvent;
import org.valrorix.veis.impl.ui.config.action.NewDomainListener;
import org.valrorix.veis.impl.ui.widget.ApplicationFactory;

public class AgentDataViewer extends Composite {
  
  protected Text txtName;
  protected Label lblDomain;
  protected Button butAdd, butRemove;
  
  protected Text txtHome;
  protected Text txtDepth;
  protected Text txtPattern;
  protected Text txtCharset;
  
  /**
   * Both lists are disabled, so their entries change only through setItems from code.
   */
  protected List lstAdd, lstRemove;
  
  /**
   * Each listener Vector is also used as the lock for its own add, remove and fire methods.
   */
  private Vector<NewDomainListener> domainListeners;
  private Vector<NewAgentListener> agentListeners;

  
  public AgentDataViewer(Composite parent, ApplicationFactory factory, int style) {
    super(parent, style);
    // The factory keeps a current parent composite and class name for the widgets it creates; the
    // old values are saved here and put back at the end of the constructor.
    parent = factory.getComposite();
    String parentName = factory.getClassName();
    
    factory.setComposite(this);
    factory.setClassName(getClass().getName());
    
    GridLayout gridLayout = new GridLayout();
    Group groupInfoAgent, groupAdd, groupRemove; 

    GridData gridData;
    
    // Two columns: the add and remove groups sit side by side, while the info group and the button
    // row span both.
    gridLayout.numColumns = 2;
    
    setLayout(gridLayout);

    domainListeners = new Vector<NewDomainListener>();
    agentListeners = new Vector<NewAgentListener>();
    
    //////////////////////////// info agent
    
    gridLayout = new GridLayout();
    gridLayout.numColumns = 2;
    
    gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
    gridData.horizontalSpan = 2;
    gridData.grabExcessHorizontalSpace = true;
    
    // The info group also uses two columns, so each createLabel and its field form one row.
    groupInfoAgent = factory.createGroup("groupInfoAgent", gridData, gridLayout);
    
    factory.setComposite(groupInfoAgent);
    
    factory.createLabel("lblName");
    
    txtName = factory.createText();
    
    gridData = new GridData();
    gridData.grabExcessHorizontalSpace = true;
    gridData.widthHint = 250;
    txtName.setLayoutData(gridData);
    
    factory.createLabel("lblCategory");
    // The domain is a plain label the user cannot edit; subclasses fill it through their own
    // setter.
    lblDomain = factory.createLabel(SWT.NONE);
    
    gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
    gridData.grabExcessHorizontalSpace = true;
    lblDomain.setLayoutData(gridData);
    
    factory.createLabel("lblHome");
    txtHome = factory.createText();
    
    gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
    gridData.grabExcessHorizontalSpace = true;
    txtHome.setLayoutData(gridData);

    factory.createLabel("lblDepth");
    txtDepth = factory.createText();
    txtDepth.setText("1");
    
    gridData = new GridData();
    gridData.grabExcessHorizontalSpace = true;
    gridData.widthHint = 30;
    txtDepth.setLayoutData(gridData);
    
    factory.createLabel("lblEncoding");
    txtCharset = factory.createText();
    
    gridData = new GridData();
    gridData.grabExcessHorizontalSpace = true;
    gridData.widthHint = 120;
    txtCharset.setLayoutData(gridData);
    
    factory.createLabel("lblPattern");
    txtPattern = factory.createText();
    
    gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
    gridData.grabExcessHorizontalSpace = true;
    txtPattern.setLayoutData(gridData);
    
    /////////////////////////// add
    
    factory.setComposite(this);
    
    gridLayout = new GridLayout();
    gridLayout.numColumns = 1;

    gridData = new GridData(GridData.FILL_BOTH);
    gridData.grabExcessHorizontalSpace = true;
    
    groupAdd = factory.createGroup("groupAdd", gridData, gridLayout);
    
    factory.setComposite(groupAdd);
    
    lstAdd = factory.createList(SWT.SINGLE, new String[]{} );
    gridData = new GridData(GridData.FILL_BOTH);
    gridData.grabExcessHorizontalSpace = true;
    lstAdd.setLayoutData(gridData);
    lstAdd.setEnabled(false);
    
    butAdd = factory.createButton("butAdd", new SelectionAdapter(){
      
      @Override
      public void widgetSelected(SelectionEvent evt){
        add();
      }
    });
    
    gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
    gridData.grabExcessHorizontalSpace = true;
    butAdd.setLayoutData(gridData);

    
    
    ///////////////////////// remove
    factory.setComposite(this);
    
    gridLayout = new GridLayout();
    gridLayout.numColumns = 1;

    gridData = new GridData(GridData.FILL_BOTH);
    gridData.grabExcessHorizontalSpace = true;
    
    groupRemove = factory.createGroup("groupRemove", gridData, gridLayout);
    
    factory.setComposite(groupRemove);
    
    lstRemove = factory.createList(SWT.SINGLE, new String[]{} );
    gridData = new GridData(GridData.FILL_BOTH);
    gridData.grabExcessHorizontalSpace = true;
    lstRemove.setLayoutData(gridData);
    lstRemove.setEnabled(false);
    
    butRemove = factory.createButton("butRemove", new SelectionAdapter(){
      
      @Override
      public void widgetSelected(SelectionEvent evt){
        remove();
      }
    });
    
    gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
    gridData.grabExcessHorizontalSpace = true;
    butRemove.setLayoutData(gridData);
    
    
    ///////////////////////////// button

    factory.setComposite(this);
    
    Composite butCom = new Composite(this, SWT.NONE);
    gridData = new GridData(GridData.FILL_HORIZONTAL);
    gridData.horizontalSpan = 2;
    butCom.setLayoutData(gridData);
    
    RowLayout rowLayout = new RowLayout();
    butCom.setLayout(rowLayout);
    // justify spreads the four action buttons across the full row width.
    rowLayout.justify = true;
    
    factory.setComposite(butCom);
    
    factory.createButton("butCategory", new SelectionAdapter(){
      @Override
      public void widgetSelected(SelectionEvent evt){
        domain();
      }
    });
    
    factory.createButton("butSave", new SelectionAdapter(){
      @Override
      public void widgetSelected(SelectionEvent evt){
        save();
      }
    });
    
    factory.createButton("butTest", new SelectionAdapter(){
      @Override
      public void widgetSelected(SelectionEvent evt){
        test();
      }
    });
    
    factory.createButton("butReset", new SelectionAdapter(){
      @Override
      public void widgetSelected(SelectionEvent evt){
        reset();
      }
    });
    
    // Restoring the factory's earlier parent and class name keeps later widgets out of this form;
    // otherwise the factory would still point at the button row.
    factory.setComposite(parent);
    factory.setClassName(parentName);
    
    setVisible(true);
    
  }
  
  /**
   * Empty hooks: a button does nothing until a subclass overrides its hook.
   */
  protected void test() {}
  
  protected void save() {}
  
  protected void reset() {}
  
  protected void domain() {}

  protected void add() {}
  protected void remove() {}
  
  // stops at the first listener that handles the event without an exception
  public void fireDomainEvent(NewDomainEvent e){
    synchronized(domainListeners){
      for (int i = 0; i < domainListeners.size(); i++){
        try {
          NewDomainListener listener = domainListeners.get(i);
          listener.created(e);
          break;
        } catch (Exception ee) {}
      }
    }
  }
  
  /**
   * Removing before adding keeps a listener at most once and moves a re-registered listener to the
   * end of the list, which lowers its priority.
   */
  public void addDomainListener(NewDomainListener listener){
    synchronized (domainListeners) {
      domainListeners.remove(listener);
      domainListeners.add(listener);
    } 
  }

  public void removeDomainListener(NewDomainListener listener){
    synchronized(domainListeners){
      domainListeners.remove(listener);
    }
  }
  
  /**
   * Empty or null domains are dropped here, while createdDomain fires without this check.
   */
  public void created(NewDomainEvent ev) {
    
    if(ev.getDomain() == null || ev.getDomain().equals("")) return;
    
    fireDomainEvent(ev);
  }
  
  public void createdDomain(String d) {
    
    NewDomainEvent e = new NewDomainEvent(d);
   
    fireDomainEvent(e);
  }
  
  // stops at the first listener that handles the event without an exception
  public void fireAgentEvent(NewAgentEvent e){
    synchronized(agentListeners){
      for (int i = 0; i < agentListeners.size(); i++){
        try {
          NewAgentListener listener = agentListeners.get(i);
          listener.created(e);
          break;
        } catch (Exception ee) {}
      }
    }
  }
  
  public void addAgentListener(NewAgentListener listener){
    synchronized (agentListeners) {
      agentListeners.remove(listener);
      agentListeners.add(listener);
    } 
  }

  public void removeAgentListener(NewAgentListener listener){
    synchronized(agentListeners){
      agentListeners.remove(listener);
    }
  }
  
  /**
   * Both the domain and the name must be non-empty before the event is passed on.
   */
  public void created(NewAgentEvent ev) {
    
    if(ev.getDomain() == null || ev.getDomain().equals("")) return;
    if(ev.getName() == null || ev.getName().equals("")) return;
    
    fireAgentEvent(ev);
  }
  
  public void createdAgent(String d, String n) {
    
    NewAgentEvent e = new NewAgentEvent(d, n);
   
    fireAgentEvent(e);
  }

}
