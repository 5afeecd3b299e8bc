/*
 * Builds the active build configuration of the selected project by driving CDT's
 * BuildActiveConfigMenuAction from a command. Each execution creates a fresh action, gives it the
 * active window and the current selection, runs it, and then logs an info line.
 */
package com.lanrelin.cdt.ui.handler;

import org.eclipse.cdt.core.util.Logger;
import org.eclipse.cdt.ui.actions.BuildActiveConfigMenuAction;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Handle the extension point on menu bar, that allows to build the active
 * configuration of the selected project.
 */
public class BuildActiveConfigMenuHandler extends AbstractHandler {
	private Logger logger = Logger.getLogger();
	private final String LOG_TAG = "log-ToolChainSelectionPage";

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IWorkbenchWindow wb = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow();
		ISelection selection = HandlerUtil.getCurrentSelection(event);

		// A new action is made on every call, so no earlier run carries over. It is handed the
		// window and then the selection, and only after that is it run.
		BuildActiveConfigMenuAction action = new BuildActiveConfigMenuAction();
		action.init(wb);
		action.selectionChanged(null, selection);
		action.run(null);
		logger.info(LOG_TAG, "execute build...");

		return null;
	}
}
