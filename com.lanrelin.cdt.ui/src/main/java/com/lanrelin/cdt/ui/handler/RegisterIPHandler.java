/*
 * Runs a RegIPAction on the JTAG telnet view's viewer, which the base handler supplies.
 */
package com.lanrelin.cdt.ui.handler;

import com.lanrelin.cdt.ui.action.RegIPAction;

import org.eclipse.jface.text.TextViewer;

public class RegisterIPHandler extends JtagTelnetCommMenuHandler {
	@Override
	public void run(TextViewer viewer) {
		RegIPAction regIPAction = new RegIPAction(viewer);
		regIPAction.run();
	}
}
