/*
 * Opens a child dialog listing agents and stores either the chosen domain and agent, or the whole
 * domain, in the local collection. Each path (double-click, "butAdd" and "butAddAll") saves first
 * and then fires an empty AgentAddEvent to listeners. The dialog stays open afterwards, so several
 * adds can follow one another.
 */
package org.valrorix.veis.impl.ui.spider;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Shell;
import org.valrorix.veis.impl.core.io.local.LoadCollection;
import org.valrorix.veis.impl.core.text.codec.UtilConvert;
import org.valrorix.veis.impl.ui.config.AgentList;
import org.valrorix.veis.impl.ui.spider.action.AgentAddEvent;
import org.valrorix.veis.impl.ui.spider.action.AgentAddListener;
import org.valrorix.veis.impl.ui.widget.ApplicationFactory;

public class AgentAddViewer {

	private Shell shell;

	private AgentList list;
	private Vector<AgentAddListener> listeners;	

	public AgentAddViewer(Shell parent) {
		shell = new Shell(parent);		
		// Places the dialog 150 pixels right of and 50 pixels below the parent's top-left corner.
		shell.setLocation(parent.getLocation().x + 150, parent.getLocation().y + 50);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;		
		shell.setLayout(gridLayout);

		ApplicationFactory factory = new ApplicationFactory(shell, getClass().getName());

		listeners = new Vector<AgentAddListener>();

		list = new AgentList(factory, shell, SWT.NONE, SWT.HORIZONTAL, new int[] {250, 250});
		list.getListAgent().addMouseListener(new MouseAdapter(){
			public void mouseDoubleClick(MouseEvent e) {
				System.out.println("cjsdfsdf");
				// Double-clicking an entry acts the same as the "butAdd" button.
				addAgent();
				createdAction();
			}
		});

		GridData gridData = new GridData(GridData.FILL_BOTH);
		// The list spans both grid columns, so the two buttons created next sit side by side
		// beneath it.
		gridData.horizontalSpan = 2;
		list.setLayoutData(gridData);

		gridData = new GridData(GridData.FILL_HORIZONTAL);
		factory.createButton("butAddAll", new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				addAllAgent();
				createdAction();
			}
		}).setLayoutData(gridData);

		factory.createButton("butAdd", new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				addAgent();				
				createdAction();
			}
		}).setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		shell.setSize(450, 400);
		shell.open();
	}

	/**
	 * Both names are passed through enUnicode before storage. An exception is only printed, and
	 * the caller still fires the add event afterwards.
	 */
	private void addAgent() {
		try {
			UtilConvert convert = new UtilConvert();			
			new LoadCollection().setAgent(convert.enUnicode(list.getDomain()), convert.enUnicode(list.getNameAgent()));
		}catch(Exception exp) {
			exp.printStackTrace();
		}
	}

	/**
	 * Uses the one-argument setAgent with only the encoded domain and no agent name.
	 */
	private void addAllAgent() {
		try {
			UtilConvert convert = new UtilConvert();			
			new LoadCollection().setAgent(convert.enUnicode(list.getDomain()));
		}catch(Exception exp) {
			exp.printStackTrace();
		}
	}


	/**
	 * Offers the event to listeners in registration order and stops after the first one whose add
	 * returns normally. A listener that throws is skipped and the next one is tried.
	 */
	public void fireAddEvent(AgentAddEvent e) {
		synchronized (listeners) {
			for (int i = 0; i < listeners.size(); i++) {
				try {
					AgentAddListener listener = listeners.get(i);
					listener.add(e);
				} catch (Exception exp) {
					continue;
				}
				break;
			}
		}
	}

	/**
	 * Removing first keeps each listener registered at most once. Re-adding a listener moves it to
	 * the end of the delivery order.
	 */
	public void addAddListener(AgentAddListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
			listeners.add(listener);
		}
	}

	public void removeAddListener(AgentAddListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	/**
	 * Forwards an incoming event to this viewer's own listeners.
	 */
	public void add(AgentAddEvent ev) {
		fireAddEvent(ev);
	}

	public void createdAction() {
		AgentAddEvent e = new AgentAddEvent();
		fireAddEvent(e);
	}
}
