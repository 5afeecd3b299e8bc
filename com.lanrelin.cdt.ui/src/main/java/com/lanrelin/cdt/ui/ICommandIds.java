/*
 * Declares two command id strings as shared constants for the open and open-message commands.
 */
package com.lanrelin.cdt.ui;

public interface ICommandIds {
	
	public static final String CMD_OPEN = "com.lanrelin.cpu.tool.ui.open";
	public static final String CMD_OPEN_MESSAGE = "com.lanrelin.cpu.tool.ui.openMessage";

}
