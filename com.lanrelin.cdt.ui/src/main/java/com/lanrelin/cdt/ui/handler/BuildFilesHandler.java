/*
 * Builds the resources selected in the project explorer by handing the current selection to a new
 * CDT BuildFilesAction and running it.
 */
package com.lanrelin.cdt.ui.handler;

import org.eclipse.cdt.managedbuilder.internal.ui.actions.BuildFilesAction;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Handle the extension point on menu, that allows to build selected resources
 * from project explorer.
 */
public class BuildFilesHandler extends AbstractHandler {

	@SuppressWarnings({ "unused", "deprecation" })
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		BuildFilesAction action = new BuildFilesAction();

		ISelection selection = HandlerUtil.getCurrentSelection(event);

		// The selection is handed over before run so the fresh action acts on what is selected
		// when the command fires.
		action.selectionChanged(null, selection);
		action.run(null);

		return null;

	}

}
