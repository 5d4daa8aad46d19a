/*
 * Manages saved favourites with two lists: categories on the left, and on the right the agents
 * stored under the selected category. Values are kept encoded with UtilConvert.enUnicode and shown
 * decoded with deUnicode, so each lookup re-encodes the selected display text. Remove and Clear
 * change the store and refresh the lists in place. Add and Save fire an event to their listeners
 * and then close the dialog.
 */
package org.valrorix.veis.impl.ui.spider;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.valrorix.veis.impl.core.io.local.FavoritesCollection;
import org.valrorix.veis.impl.core.io.local.FavoritesFolder;
import org.valrorix.veis.impl.core.text.codec.UtilConvert;
import org.valrorix.veis.impl.ui.spider.action.FavoritesAddEvent;
import org.valrorix.veis.impl.ui.spider.action.FavoritesAddListener;
import org.valrorix.veis.impl.ui.spider.action.FavoritesSaveEvent;
import org.valrorix.veis.impl.ui.spider.action.FavoritesSaveListener;
import org.valrorix.veis.impl.ui.widget.ApplicationFactory;

public class FavoritesViewer {

	private Shell shell;

	private List lstFav;
	private List lstAgent;

	private Vector<FavoritesAddListener> addListeners;
	private Vector<FavoritesSaveListener> saveListeners;

	public FavoritesViewer(Shell parent) {
		shell = new Shell(parent);		
		shell.setLocation(parent.getLocation().x + 150, parent.getLocation().y + 50);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		shell.setLayout(gridLayout);

		addListeners = new Vector<FavoritesAddListener>();
		saveListeners = new Vector<FavoritesSaveListener>();

		// A horizontal sash holds the category group and the agent group. Its weights are set only
		// after both groups exist.
		SashForm sashMain = new SashForm(shell, SWT.HORIZONTAL);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.grabExcessHorizontalSpace = true;
		sashMain.setLayoutData(gridData);


		ApplicationFactory factory = new ApplicationFactory(sashMain, getClass().getName());

		// The factory's target composite is switched before each block of widgets: the category
		// group, back to the sash, the agent group, and then the button row.
		Group group = factory.createGroup("groupCategory", null, new FillLayout());
		factory.setComposite(group);
		lstFav =  factory.createList(SWT.BORDER | SWT.SINGLE, new String[]{}, new SelectionAdapter(){
			public void widgetSelected(SelectionEvent evt) {
				selectFav();
			}
		});

		factory.setComposite(sashMain);
		group = factory.createGroup("groupAgent", null, new FillLayout());
		factory.setComposite(group);
		lstAgent = factory.createList(SWT.BORDER | SWT.SINGLE, new String[]{});


		// A button row sits below the sash. With justify set, the four buttons are spread across
		// the full width.
		Composite butCom = new Composite(shell, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL);		
		butCom.setLayoutData(gridData);
		RowLayout rowLayout = new RowLayout();
		butCom.setLayout(rowLayout);
		rowLayout.justify = true;
		factory.setComposite(butCom);


		factory.createButton("butSave", new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				createdSaveAction();				
			}
		});
		factory.createButton("butAdd", new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				createdAddAction();				
			}
		});
		factory.createButton("butRemove", new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				removeFav();				
			}
		});
		factory.createButton("butClear", new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				removeAll();				
			}
		});

		// The weights array must match the sash's two children. Weights of 120 and 170 give the
		// category pane 120/290 of the width, about 41%.
		sashMain.setWeights(new int[]{120, 170});
		shell.setSize(400,400);
		shell.open();
		// The category list is filled after the shell opens. A failed read is printed and leaves
		// the list empty.
		loadFav();
	}

	/**
	 * Returns the single selected category, or an empty string when nothing is selected.
	 */
	private String getFav() {
		String[] data = lstFav.getSelection();
		if(data.length > 0) return data[0];
		else return "";
	}

	/**
	 * Deletes the selected category, encoded, from the folder store and then reloads the category
	 * list.
	 */
	private void removeFav() {
		try {
			UtilConvert convert = new UtilConvert();
			new FavoritesFolder().delDomain(convert.enUnicode(getFav()));
			loadFav();
		}catch(Exception exp) {
			exp.printStackTrace();
		}
	}

	/**
	 * Wipes the whole favourites store, empties the agent list and reloads the category list.
	 */
	private void removeAll() {
		try {
			new FavoritesCollection().deleteAll();
			lstAgent.setItems(new String[] {});
			loadFav();
		}catch(Exception exp) {
			exp.printStackTrace();
		}
	}

	/**
	 * Runs on each selection change. It looks up the agents for the encoded category name and
	 * decodes each one in place before showing them.
	 */
	private void selectFav() {
		try {			
			UtilConvert convert = new UtilConvert();
			String[] agent = new FavoritesCollection().getAllAgent(convert.enUnicode(getFav()));
			for(int i = 0; i < agent.length; i++) {
				agent[i] = convert.deUnicode(agent[i]);
			}			
			lstAgent.setItems(agent);
		}catch(Exception exp) {
			exp.printStackTrace();
		}
	} 

	/**
	 * Decodes each stored name in place before display. Any exception is printed and leaves the
	 * list as it was.
	 */
	public void loadFav() {	
		try {			
			String[] domain = new FavoritesCollection().getFav();
			UtilConvert convert = new UtilConvert();
			for(int i = 0; i < domain.length; i++) {
				domain[i] = convert.deUnicode(domain[i]);
			}
			lstFav.setItems(domain);			
		}catch(Exception exp) {
			exp.printStackTrace();
		}
	} 

	/**
	 * Stops after the first listener that returns without throwing, so later listeners are not
	 * called.
	 */
	public void fireAddEvent(FavoritesAddEvent e) {
		synchronized (addListeners) {
			for (int i = 0; i < addListeners.size(); i++) {
				try {
					FavoritesAddListener listener = addListeners.get(i);
					listener.add(e);
				} catch (Exception exp) {
					continue;
				}
				break;
			}
		}
	}

	/**
	 * Remove-then-add keeps one registration per listener.
	 */
	public void addAddListener(FavoritesAddListener listener) {
		synchronized (addListeners) {
			addListeners.remove(listener);
			addListeners.add(listener);
		}
	}

	public void removeAddListener(FavoritesAddListener listener) {
		synchronized (addListeners) {
			addListeners.remove(listener);
		}
	}

	public void add(FavoritesAddEvent ev) {
		fireAddEvent(ev);
	}

	/**
	 * The event carries the selected category, or an empty string when nothing is selected. getFav
	 * must run before dispose, because the list cannot be read afterwards.
	 */
	public void createdAddAction() {
		FavoritesAddEvent e = new FavoritesAddEvent(getFav());
		fireAddEvent(e);
		shell.dispose();
	}

	/**
	 * Uses the same first-successful-listener delivery as fireAddEvent.
	 */
	public void fireSaveEvent(FavoritesSaveEvent e) {
		synchronized (saveListeners) {
			for (int i = 0; i < saveListeners.size(); i++) {
				try {
					FavoritesSaveListener listener = saveListeners.get(i);
					listener.save(e);
				} catch (Exception exp) {
					continue;
				}
				break;
			}
		}
	}

	public void addSaveListener(FavoritesSaveListener listener) {
		synchronized (saveListeners) {
			saveListeners.remove(listener);
			saveListeners.add(listener);
		}
	}

	public void removeSaveListener(FavoritesSaveListener listener) {
		synchronized (saveListeners) {
			saveListeners.remove(listener);
		}
	}

	public void save(FavoritesSaveEvent ev) {
		fireSaveEvent(ev);
	}

	/**
	 * The save event carries no data, and the dialog closes right after listeners are notified.
	 */
	public void createdSaveAction() {
		FavoritesSaveEvent e = new FavoritesSaveEvent();
		fireSaveEvent(e);
		shell.dispose();
	}

}
