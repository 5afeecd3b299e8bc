/*
 * Runs a new EFlashProgramActionForInternal whenever the command fires.
 */
package com.lanrelin.cdt.ui.handler;

import com.lanrelin.cdt.core.preferences.PreferenceConstants;
import com.lanrelin.cdt.ui.action.EFlashProgramActionForInternal;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.text.TextViewer;

public class EFlashProgramHandler extends JtagTelnetCommMenuHandler {

	boolean isInternal = Boolean.getBoolean(PreferenceConstants.getPreference(PreferenceConstants.INTERNAL,"true"));

	@Override
	public void run(TextViewer viewer) {

	}
	
	/**
	 * This overrides the base execute, so the action runs whether or not the JTAG telnet view is
	 * open, and the empty run is not reached from here.
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		EFlashProgramActionForInternal eflashProgramAction=new EFlashProgramActionForInternal();
		eflashProgramAction.run();
		return null;
	}
}
