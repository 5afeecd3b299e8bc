/*
 * Runs an MMUSearchAndLoadAction on the JTAG telnet view's viewer, which the base handler finds
 * and passes in.
 */
package com.lanrelin.cdt.ui.handler;

import com.lanrelin.cdt.ui.action.MMUSearchAndLoadAction;

import org.eclipse.jface.text.TextViewer;

public class MMUTlbSearchAndLoadHandler extends JtagTelnetCommMenuHandler {
	@Override
	public void run(TextViewer viewer) {
		MMUSearchAndLoadAction mmuTlbSearchAndLoadAction = new MMUSearchAndLoadAction(viewer);
		mmuTlbSearchAndLoadAction.run();

	}

}
