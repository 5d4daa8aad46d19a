/*
 * Builds the agent configuration window: an AgentList on the left and an AgentData editor on the
 * right, wired together through listeners. An Agent menu's export and import items call hooks that
 * AgentConfig fills in. Selecting a domain or agent in the list pushes it into the editor.
 * Creating a domain or agent in the editor reloads the matching part of the list.
 */
package org.valrorix.veis.impl.ui.config;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.valrorix.veis.api.core.agent.Agent;
import org.valrorix.veis.impl.ui.config.action.AgentListEvent;
import org.valrorix.veis.impl.ui.config.action.AgentListListener;
import org.valrorix.veis.impl.ui.config.action.DomainListEvent;
import org.valrorix.veis.impl.ui.config.action.DomainListListener;
import org.valrorix.veis.impl.ui.config.action.NewAgentEvent;
import org.valrorix.veis.impl.ui.config.action.NewAgentListener;
import org.valrorix.veis.impl.ui.config.action.NewDomainEvent;
import org.valrorix.veis.impl.ui.config.action.NewDomainListener;
import org.valrorix.veis.impl.ui.widget.ApplicationFactory;

public class AgentConfigViewer {
	protected AgentList list;
	private AgentData data;

	public Shell shell;
	public AgentConfigViewer() {
		// Display.getDefault returns the shared display and creates it if none exists; the shell
		// itself comes from the factory, sized 750 by 520.
		Display display = Display.getDefault();
		ApplicationFactory factory = new ApplicationFactory(display, 
				getClass(), 750, 520);
		
		shell = (Shell)factory.getComposite();
		shell.setLayout(new FillLayout());
		
		SashForm sash0 = new SashForm(shell, SWT.HORIZONTAL);
		
		list = new AgentList(factory, sash0, 0, 
				SWT.V_SCROLL, new int[]{150, 320});
		
		list.addDomainListener(new DomainListListener() {
			public void selectedDomain(DomainListEvent evt) {
				setDomain(evt.getDomain());
			}
		});
		
		list.addListListener(new AgentListListener() {
			public void selected(AgentListEvent evt) {
				// Errors while loading an agent into the editor are printed and not passed back to
				// the list.
				try {
					setAgent(evt.getAgent());
				} catch (Exception exp) {
					exp.printStackTrace();
				}
			}
		});
		
		data = new AgentData(sash0, factory, 0);
		data.addDomainListener(new NewDomainListener() {
			public void created(NewDomainEvent evt) {
				loadDomain();
			}
		});
		data.addAgentListener(new NewAgentListener() {
			public void created(NewAgentEvent evt) {
				loadAgent(evt.getDomain());
			}
		});
		// Seeds the editor with the list's current domain, so it has one before any selection
		// event.
		data.setDomain(list.getDomain());
		
		// Gives the list roughly 22% of the width (150 of 670).
		sash0.setWeights(new int[]{150, 520});
		
		Menu mbar = new Menu(shell, SWT.BAR);
		shell.setMenuBar(mbar);
		
		Menu mSub = factory.createMenu(mbar, "menuAgent"); 
		factory.createMenuItem(mSub, "itemExportCategory", new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				exportDomain();
			}
		});
		factory.createMenuItem(mSub, "itemExportSelected", new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				exportAgent();
			}
		});
		factory.createMenuItem(mSub, "itemImport", new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				importDomain();
			}
		});
		shell.open();
	}
	
	/**
	 * These private wrappers are what the anonymous listeners above call.
	 */
	private void setDomain(String domain) {
		data.setDomain(domain);
	}
	
	private void setAgent(Agent agent) {
		data.setAgent(agent);
	}
	
	private void loadDomain() {
		list.loadDomain();
	}
	
	private void loadAgent(String d) {
		list.loadAgent(d);
	}

	protected void exportDomain() {}

	protected void importDomain() {}

	protected void exportAgent() {}
}
