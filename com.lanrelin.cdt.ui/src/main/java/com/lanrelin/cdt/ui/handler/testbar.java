/*
 * Shows a fixed error dialog with no parent shell whenever the command fires. It does not look up
 * the JTAG telnet view, and run stays empty.
 */
package com.lanrelin.cdt.ui.handler;

import com.lanrelin.cdt.core.preferences.PreferenceConstants;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.TextViewer;

public class testbar extends JtagTelnetCommMenuHandler {

	boolean isInternal = Boolean.getBoolean(PreferenceConstants
			.getPreference(PreferenceConstants.INTERNAL, "true"));

	@Override
	public void run(TextViewer viewer) {
	}

	/**
	 * This replaces the base execute, so nothing depends on the JTAG telnet view being open, and
	 * null is returned.
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		MessageDialog.openError(null, "地址本插件", "打不开地址本视图");
		return null;
	}
}
