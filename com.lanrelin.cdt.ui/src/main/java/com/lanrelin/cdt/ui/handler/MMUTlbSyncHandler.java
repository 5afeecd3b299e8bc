/*
 * Runs an MMUSyncAction on the JTAG telnet view's viewer, which the base handler supplies.
 */
package com.lanrelin.cdt.ui.handler;

import com.lanrelin.cdt.ui.action.MMUSyncAction;

import org.eclipse.jface.text.TextViewer;

public class MMUTlbSyncHandler extends JtagTelnetCommMenuHandler {

	@Override
	public void run(TextViewer viewer) {
		MMUSyncAction mmuTlbSyncAction = new MMUSyncAction(viewer);
		mmuTlbSyncAction.run();
	}
}
