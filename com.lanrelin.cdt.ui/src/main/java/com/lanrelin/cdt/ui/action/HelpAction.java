/*
 * Sends "help" over the inherited telnet connection. The constructor labels the action Help and
 * takes its description and tooltip from ActionMessages.
 */
package com.lanrelin.cdt.ui.action;

import org.eclipse.jface.text.TextViewer;

/**
 * help start
 *
 * @ClassName: HelpAction
 * 
 */
public class HelpAction extends TelnetAction {
	public HelpAction(TextViewer viewer) {
		super(viewer);
		setText("Help");
		setDescription(ActionMessages.ACTION_HELP_TEXT);
		setToolTipText(ActionMessages.ACTION_HELP_TOOLTIP);
	}
	public String execute() {
		return telnet.sendCommand("help");
	}

}
