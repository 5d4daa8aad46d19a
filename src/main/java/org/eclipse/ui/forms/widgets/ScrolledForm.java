package org.eclipse.ui.forms.widgets;

import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;

/**
 * A scrolled composite whose only content is a private Form. Text, colors, menu, toolbar and body
 * calls are forwarded to that form.
 */
public class ScrolledForm extends SharedScrolledComposite {
	private Form content;
		
	public ScrolledForm(Composite parent) {
		this(parent, SWT.V_SCROLL|SWT.H_SCROLL);
	}

	public ScrolledForm(Composite parent, int style) {
		super(parent, style);
		// The parent's menu is applied before the form exists, then copied onto the form once it
		// is created.
		super.setMenu(parent.getMenu());
		content = new Form(this, SWT.NULL);

		// Calls the superclass directly because this class's own setContent is a final no-op.
		super.setContent(content);
		content.setMenu(getMenu());
	}

	public void setMenu(Menu menu) {
		super.setMenu(menu);
		// The content field is still null while the constructor runs, so the menu reaches only the
		// composite then.
		if (content!=null)
			content.setMenu(menu);
	}
	
	public String getText() {
		return content.getText();
	}
	
	public void setForeground(Color fg) {
		super.setForeground(fg);	
		content.setForeground(fg);
	}
	
	public void setBackground(Color bg) {
		super.setBackground(bg);
		content.setBackground(bg);
	}
	
	/**
	 * Prevents client from changing content of the parent. Scrolled form uses
	 * a private form widget as the content.
	 * @param c control to set as content (ignored).
	 */
	public final void setContent(Control c) {}
	/**
	 * Sets the text of the form and reflows the layout.
	 * 
	 * @param text the text to be set on the form
	 */
	
	public void setText(String text) {
		content.setText(text);
		// Reflows so the scroll extents follow the size of the new title text.
		reflow(true);
	}
	
	public Image getBackgroundImage() {
		return content.getBackgroundImage();
	}

	public void setBackgroundImage(Image backgroundImage) {
		content.setBackgroundImage(backgroundImage);
	}
	
	public IToolBarManager getToolBarManager() {
		return content.getToolBarManager();
	}
	
	public void updateToolBar() {
		content.updateToolBar();
	}
	
	public void reflow(boolean flush) {
		super.reflow(flush);
	}

	public Composite getBody() {
		return content.getBody();
	}

	public Form getForm() {
		return content;
	}
}
