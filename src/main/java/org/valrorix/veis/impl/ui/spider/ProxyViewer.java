/*
 * Edits the proxy host, port, domain, user and password in a fixed-layout dialog backed by
 * ProxyProperties. The stored values are loaded into the fields when it opens. OK validates the
 * port, encodes the password and saves all five values before closing, while Cancel only resets
 * the fields.
 */
package org.valrorix.veis.impl.ui.spider;

import java.util.Base64;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.valrorix.veis.impl.core.io.local.ProxyProperties;
import org.valrorix.veis.impl.core.text.codec.CharacterEncoder;
import org.valrorix.veis.impl.ui.resources.ResourceManager;
import org.valrorix.veis.impl.ui.widget.ApplicationFactory;

public class ProxyViewer {
	
	private Shell shell = null;
	
	private Text txtHost;
	private Text txtPort;
	private Text txtDomain;
	private Text txtUser;
	private Text txtPass;
	private Label lbl;
	
	public ProxyViewer(Shell parent) {		
		shell = new Shell(parent);		
		shell.setLayout(null);
		shell.setLocation(parent.getLocation().x + 250, parent.getLocation().y + 120);
		
		ApplicationFactory factory = new ApplicationFactory(shell, getClass().getName());
		
		factory.createLabel("lblHost").setBounds(5, 10, 70, 20);
		txtHost = factory.createText();
		txtHost.setBounds(90, 10, 200, 20);
		
		factory.createLabel("lblPort").setBounds(5, 40, 70, 20);
		txtPort = factory.createText();
		txtPort.setBounds(90, 40, 50, 20);
		
		factory.createLabel("lblDomain").setBounds(5, 70, 70, 20);
		txtDomain = factory.createText();
		txtDomain.setBounds(90, 70, 150, 20);
		
		factory.createLabel("lblUser").setBounds(5, 100, 70, 20);
		txtUser = factory.createText();
		txtUser.setBounds(90, 100, 150, 20);
		
		factory.createLabel("lblPass").setBounds(5, 130, 70, 20);
		txtPass = factory.createText();
		// Typed password characters are shown as 'x'.
		txtPass.setEchoChar('x');
		txtPass.setBounds(90, 130, 150, 20);
		
		factory.createButton("butOk", new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				enter();
			}
		}).setBounds(50, 170, 100, 20);
		
		factory.createButton("butCancel", new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				cancel();
			}
		}).setBounds(160, 170, 100, 20);	
		
		// Status line where check shows the port error message.
		lbl = factory.createLabel(SWT.CENTER);
		lbl.setBounds(0, 210, 300, 20);
		
		load();
		
		shell.setSize(300,250);
		shell.open();
	}
	
	/**
	 * A blank port becomes "80" and passes. Otherwise any text that Integer.parseInt accepts is
	 * valid: "8080" passes, while "80a" shows the "veis" bundle label keyed by this class name
	 * plus ".msgErrorPort".
	 */
	public boolean check() {
		if(txtPort.getText().trim().equals("")) {
			txtPort.setText("80");
		}
		try {
			Integer.parseInt(txtPort.getText().trim());
		}catch(Exception exp) {			
			ResourceManager resource = new ResourceManager("veis");
			lbl.setText(resource.getLabel(getClass().getName() +".msgErrorPort"));			
			return false;
		}
		return true;
	}
	
	/**
	 * Nothing is saved and the dialog stays open when check fails or any step throws.
	 */
	public void enter(){	
		try {
			if(!check()) return;
			String pass = txtPass.getText();
			// The password is stored in encoded form, not as typed.
			pass = new CharacterEncoder().encodeBuffer(pass.getBytes());			
		   	ProxyProperties io = new ProxyProperties();			
		    io.set(txtHost.getText(), txtPort.getText(), txtDomain.getText(),
		    		txtUser.getText(), pass);	    
		   	shell.dispose();
		}catch(Exception exp) {
		}		
	}
	
	/**
	 * Restores the default field values without saving or closing, so the stored settings are
	 * unchanged.
	 */
	public void cancel() {
		txtHost.setText("");
		txtPort.setText("80");
		txtDomain.setText("");
		txtUser.setText("");
		txtPass.setText("");
	}
	
	/**
	 * Fields are filled one by one. If a property is missing or the password does not
	 * Base64-decode, the exception is printed, and that field and those after it keep their
	 * current text.
	 */
	public void load() {
		ProxyProperties io = new ProxyProperties();
		try {
			Properties pro = io.get();
			txtHost.setText(pro.getProperty("ProxyHost"));
			txtPort.setText(pro.getProperty("ProxyPort"));
			txtDomain.setText(pro.getProperty("ProxyDomain"));
			txtUser.setText(pro.getProperty("ProxyLogin"));
			txtPass.setText(new String(Base64.getDecoder().decode(pro.getProperty("ProxyPass"))));
		}catch(Exception exp) {
			exp.printStackTrace();
		}
	}
}
