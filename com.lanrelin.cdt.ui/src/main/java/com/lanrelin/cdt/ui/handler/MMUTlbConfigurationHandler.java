/*
 * Runs an MMUConfigurationAction on the JTAG telnet view's viewer, which the base handler supplies
 * only when that view is open.
 */
package com.lanrelin.cdt.ui.handler;

import com.lanrelin.cdt.ui.action.MMUConfigurationAction;

import org.eclipse.jface.text.TextViewer;

public class MMUTlbConfigurationHandler extends JtagTelnetCommMenuHandler {
	@Override
	public void run(TextViewer viewer) {
		MMUConfigurationAction mmuTlbConfigurationAction = new MMUConfigurationAction(
				viewer);
		mmuTlbConfigurationAction.run();
	}
}
