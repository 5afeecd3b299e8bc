/*
 * Runs an MMUInvalidAction on the JTAG telnet view's viewer, which the base handler supplies when
 * the view is open.
 */
package com.lanrelin.cdt.ui.handler;

import com.lanrelin.cdt.ui.action.MMUInvalidAction;

import org.eclipse.jface.text.TextViewer;

public class MMUTlbInvalidHandler extends JtagTelnetCommMenuHandler{
	@Override
	public void run(TextViewer viewer) {
		MMUInvalidAction mmuTlbInvalidAction = new MMUInvalidAction(viewer);
		mmuTlbInvalidAction.run();

	}


}
