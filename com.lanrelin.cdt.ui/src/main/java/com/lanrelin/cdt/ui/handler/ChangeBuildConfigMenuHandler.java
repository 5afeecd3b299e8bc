/*
 * Switches the active build configuration by running CDT's ChangeBuildConfigMenuAction on the
 * selection current when the command fires.
 */
package com.lanrelin.cdt.ui.handler;

import org.eclipse.cdt.ui.actions.ChangeBuildConfigMenuAction;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Handle the extension point on menu bar, that allows to change active configuration.
 */
public class ChangeBuildConfigMenuHandler extends AbstractHandler {
	private static final String PARM_MSG = "z.ex.dropdown.msg"; //$NON-NLS-1$

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		IWorkbenchWindow wb = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow();
		ISelection selection = HandlerUtil.getCurrentSelection(event);

		// A new action is built on every call. It gets the active window first and then the
		// selection, and only then runs, so it works against the workbench state of this call.
		ChangeBuildConfigMenuAction action = new ChangeBuildConfigMenuAction();
		action.init(wb);
		action.selectionChanged(null, selection);
		action.run(null);

		return null;
	}
}
