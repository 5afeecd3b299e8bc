/*
 * Opens the project properties dialog for the active workbench window, after first clearing the
 * shared open-with-build-config flag on CCorePublicObject.
 */
package com.lanrelin.cdt.ui.handler;

import com.lanrelin.cdt.core.data.CCorePublicObject;
import com.lanrelin.cdt.core.preferences.PreferenceConstants;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.ide.actions.ProjectPropertyDialogAction;

public class CompileSettingHandler extends JtagTelnetCommMenuHandler {
	boolean isInternal = Boolean.parseBoolean(PreferenceConstants.getPreference(
			PreferenceConstants.INTERNAL, "true"));

	@Override
	public void run(TextViewer viewer) {
	}

	/**
	 * This replaces the base execute, so the JTAG telnet view need not be open, and run is not
	 * reached from here.
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// The flag is set to false before the dialog opens, so code that reads it during this
		// opening sees false.
		CCorePublicObject.getDefault().setOpenWithBuildConfig(false);
		final ProjectPropertyDialogAction action = new ProjectPropertyDialogAction(
				PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				);
		action.run();
		return null;
	}
}
