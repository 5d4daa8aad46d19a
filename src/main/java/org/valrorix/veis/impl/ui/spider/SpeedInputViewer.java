/*
 * Reuses the generic input dialog and pre-fills its inherited txtName field with
 * AgentConfig.TOTAL_THREAD as text.
 */
package org.valrorix.veis.impl.ui.spider;

import org.eclipse.swt.widgets.Shell;
import org.valrorix.veis.impl.core.crawler.AgentConfig;
import org.valrorix.veis.impl.ui.widget.InputViewer;

public class SpeedInputViewer extends InputViewer {

	public SpeedInputViewer(Shell parent) {
		super(parent);
		txtName.setText(String.valueOf(AgentConfig.TOTAL_THREAD));
	}
}
