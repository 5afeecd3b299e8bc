/*
 * Runs a CacheLoadAction on the JTAG telnet view's text viewer, which the base handler finds and
 * supplies.
 */
package com.lanrelin.cdt.ui.handler;

import com.lanrelin.cdt.ui.action.CacheLoadAction;

import org.eclipse.jface.text.TextViewer;

public class CacheLoadHandler extends JtagTelnetCommMenuHandler {
	@Override
	public void run(TextViewer viewer) {
		CacheLoadAction cacheLoadAction = new CacheLoadAction(viewer);
		cacheLoadAction.run();
	}
}
