/*
 * Cleans the currently selected resources by passing the selection to a new CDT CleanFilesAction
 * and running it.
 */
package com.lanrelin.cdt.ui.handler;

import org.eclipse.cdt.managedbuilder.internal.ui.actions.CleanFilesAction;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Handle the extension point on menu bar, that allows to clean the selected
 * resources.
 */
public class CleanFilesHandler extends AbstractHandler {

	@SuppressWarnings({ "unused", "deprecation" })
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		CleanFilesAction action = new CleanFilesAction();

		ISelection selection = HandlerUtil.getCurrentSelection(event);

		// The selection is handed over first, so the fresh action cleans what is selected when the
		// command fires.
		action.selectionChanged(null, selection);
		action.run(null);

		return null;
	}
}
