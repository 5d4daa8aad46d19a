/*
 * Declares a status callback taking an int and text, plus a boolean isDispose query.
 */
package org.valrorix.veis.impl.core.webimporter;

public interface IStatus {
	
	public void setStatus(int i, String status) ;
	
	public boolean isDispose();

}
