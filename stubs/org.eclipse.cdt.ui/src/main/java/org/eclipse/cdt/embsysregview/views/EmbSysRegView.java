/*
 * Stand-in for the EmbSys register view (a CDT add-on, not on Maven Central): an empty view under
 * the real id, so the command that opens it runs.
 */
package org.eclipse.cdt.embsysregview.views;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.part.ViewPart;

public class EmbSysRegView extends ViewPart {
	private Label label;

	public void createPartControl(Composite parent) {
		// A fixed label, where the real view lists registers.
		label = new Label(parent, SWT.NONE);
		label.setText("EmbSys register view (stand-in)");
	}

	public void setFocus() {
		label.setFocus();
	}
}
