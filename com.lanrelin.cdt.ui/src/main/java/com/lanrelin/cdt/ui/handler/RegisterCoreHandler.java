/*
 * Runs a RegCoreAction on the JTAG telnet view's viewer, which the base handler supplies.
 */
package com.lanrelin.cdt.ui.handler;

import com.lanrelin.cdt.ui.action.RegCoreAction;

import org.eclipse.jface.text.TextViewer;

public class RegisterCoreHandler extends JtagTelnetCommMenuHandler {

	@Override
	public void run(TextViewer viewer) {
		RegCoreAction regCoreAction = new RegCoreAction(viewer);
		regCoreAction.run();
	}
}
