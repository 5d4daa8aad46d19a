/*
 * Resolves localized labels from one resource bundle, and loads images and raw streams from the
 * classpath through the thread's context class loader. Only getLabel needs the bundle, which the
 * named constructor binds.
 */
package org.valrorix.veis.impl.ui.resources;

import java.io.InputStream;
import java.util.Locale;
import java.util.ResourceBundle;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;
import org.valrorix.veis.impl.core.io.local.SystemProperties;

public class ResourceManager {
	
	private ResourceBundle resources;
	
	public ResourceManager() {		
	}
	
	/**
	 * The stored locale setting picks the bundle: locale "en" with name "veis" selects
	 * "resources.i18n.en.veis". A blank setting is replaced by "en" and saved, and an exception
	 * while reading the setting also falls back to "en".
	 */
	public ResourceManager(String name) {		
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		String locale = "en";
		try {
			SystemProperties pr = new SystemProperties();
			locale = pr.get("locale");
			if(locale == null || locale.trim().equals("")) {
				locale = "en";
				pr.set("locale", locale);
			}
		}catch(Exception exp) {
			exp.printStackTrace();
			locale = "en";
		}
		resources = ResourceBundle.getBundle("resources.i18n."+locale+"."+name, Locale.ENGLISH, cl);
	}	
	
	/**
	 * Every exception is caught, so this returns null for a missing key and also when the
	 * no-argument constructor left the bundle unset.
	 */
	public String getLabel(String name){
		try {
			return resources.getString(name);
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Reads resources/images/<name>. The caller must dispose the returned Image, and any failure
	 * is printed and gives null.
	 */
	public Image load(Display dis, String name) {
		try {
			ClassLoader cl = Thread.currentThread().getContextClassLoader();
			InputStream input = cl.getResourceAsStream("resources/"+ "images/" +name) ;
			ImageData imgData = new ImageData(input);
			input.close();
			return new Image(dis,imgData);
		}catch(Exception exp){
			exp.printStackTrace();
			return null; 
		}	
	}
	
	  /**
	   * Reads resources/<name>. The caller closes the returned stream, which is null when the
	   * resource is absent.
	   */
	  public InputStream load(String name) {
	    try {
	    	ClassLoader cl = Thread.currentThread().getContextClassLoader();
	    	return cl.getResourceAsStream("resources/"+ name) ;
	    }catch(Exception exp){
	        exp.printStackTrace();
	        return null; 
	      }   
	  }
}
