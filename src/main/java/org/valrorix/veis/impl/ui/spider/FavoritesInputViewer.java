/*
 * Shows a small fixed-layout dialog with a description label, a text field and two buttons, and
 * reports the outcome to listeners through a FavoritesInputEvent. The style passed to the
 * constructor is stored and handed back unchanged in that event.
 */
package org.valrorix.veis.impl.ui.spider;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.valrorix.veis.impl.ui.spider.action.FavoritesInputEvent;
import org.valrorix.veis.impl.ui.spider.action.FavoritesInputListener;
import org.valrorix.veis.impl.ui.widget.ApplicationFactory;

/**
 * Text input dialog. OK and Cancel both send the typed text, the caller's style and a result code,
 * then close the shell.
 */
public class FavoritesInputViewer {

	private Shell shell;

	private Text text;

	private Vector<FavoritesInputListener> listeners;
	
	private int style;

	public FavoritesInputViewer(Shell parent, int style) {
		shell = new Shell(parent);		
		shell.setLocation(parent.getLocation().x + 150, parent.getLocation().y + 50);
		// With no layout, every widget is placed by explicit setBounds coordinates inside the
		// 300x200 shell.
		shell.setLayout(null);	
		listeners = new Vector<FavoritesInputListener>();
		
		this.style = style;

		ApplicationFactory factory = new ApplicationFactory(shell, getClass().getName());

		Label lbl = factory.createLabel(SWT.WRAP | SWT.LEFT, "lblDes");
		lbl.setBounds(10, 10, 270, 60);;

		text = factory.createText();
		text.setBounds(10, 80, 270, 25);

		factory.createButton("butOk", new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				createdInputAction(1);
			}
		}).setBounds(10, 120, 120, 25);

		factory.createButton("butCancel", new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				createdInputAction(0);
			}
		}).setBounds(150, 120, 120, 25);
		
		shell.setSize(300,200);
		shell.open();
	}


	/**
	 * Delivers the event to the first listener, in registration order, that does not throw, then
	 * stops.
	 */
	public void fireInputEvent(FavoritesInputEvent e) {
		synchronized (listeners) {
			for (int i = 0; i < listeners.size(); i++) {
				try {
					FavoritesInputListener listener = listeners.get(i);
					listener.input(e);
				} catch (Exception exp) {
					continue;
				}
				break;
			}
		}
	}

	/**
	 * Remove-then-add prevents duplicate registration and moves a re-added listener to the end.
	 */
	public void addInputListener(FavoritesInputListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
			listeners.add(listener);
		}
	}

	public void removeInputListener(FavoritesInputListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	/**
	 * Forwards an incoming event to this dialog's own listeners.
	 */
	public void input(FavoritesInputEvent ev) {
		fireInputEvent(ev);
	}

	/**
	 * The result is 1 for OK and 0 for Cancel. The text is read and the event fired before
	 * dispose, because reading a disposed Text throws.
	 */
	public void createdInputAction(int result) {
		FavoritesInputEvent e = new FavoritesInputEvent(text.getText(), style, result);
		fireInputEvent(e);
		shell.dispose();
	}
}
