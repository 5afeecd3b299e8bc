/*
 * Runs a ScriptRunAction on the JTAG telnet view's viewer, which the base handler supplies.
 */
package com.lanrelin.cdt.ui.handler;

import com.lanrelin.cdt.ui.action.ScriptRunAction;

import org.eclipse.jface.text.TextViewer;

public class ScriptRunHandler extends JtagTelnetCommMenuHandler {
	@Override
	public void run(TextViewer viewer) {
		ScriptRunAction scriptRunAction = new ScriptRunAction(viewer);
		scriptRunAction.run();
	}
}
