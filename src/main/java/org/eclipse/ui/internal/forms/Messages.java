/*
 * Binds the FormText_copy message field to the bundle named BUNDLE_NAME through NLS when the class
 * loads, caching the class looked up for that name in messagesClass.
 */
package org.eclipse.ui.internal.forms;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "org.eclipse.ui.internal.forms.Messages";//$NON-NLS-1$
	public static String FormText_copy;
	static Class messagesClass;
	static {
		// initialize resource bundles
		Class clazz = messagesClass;
		if (clazz == null) {
			try {
				clazz = Class.forName(BUNDLE_NAME);
			} catch (ClassNotFoundException e) {
				// A missing class becomes a class-loading error, so the static initializer fails.
				throw new NoClassDefFoundError(e.getMessage());
			}
			messagesClass = clazz;
		}
		NLS.initializeMessages(BUNDLE_NAME, clazz);
	}

	private Messages() {
	}
}
