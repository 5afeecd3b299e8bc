/*
 * Runs a MemoryImageAction on the JTAG telnet view's viewer, which the base handler supplies when
 * the view is open.
 */
package com.lanrelin.cdt.ui.handler;

import com.lanrelin.cdt.ui.action.MemoryImageAction;

import org.eclipse.jface.text.TextViewer;

public class MemoryImageHandler extends JtagTelnetCommMenuHandler {
	@Override
	public void run(TextViewer viewer) {
		MemoryImageAction memoryImageAction = new MemoryImageAction(viewer);
		memoryImageAction.run();
	}
}
