/*
 * Sends "mmu tlbre all" over the inherited telnet connection, under the label MMU with a fixed
 * tooltip.
 */
package com.lanrelin.cdt.ui.action;

import org.eclipse.jface.text.TextViewer;

/**
 * mmu start
 *
 * @ClassName: MMUAction
 * 
 */
public class MMUAction extends TelnetAction {

	public MMUAction(TextViewer viewer) {
		super(viewer);
		setText("MMU");
		setToolTipText("Data Collection MMU");
	}

	public String execute() {
		return telnet.sendCommand("mmu tlbre all");
	}

}
