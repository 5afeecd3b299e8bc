package com.lanrelin.cdt.ui.handler;

import com.lanrelin.cdt.ui.action.CCocdConfigAction;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

/**
 * Handle the extension point on menu bar, that runs the CCocd configuration
 * action.
 */
public class CCocdHandler extends AbstractHandler {

	/**
	 * Runs a new CCocdConfigAction on every invocation. The event is not read, and the result is
	 * always null.
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		CCocdConfigAction cCocdConfigAction = new CCocdConfigAction();
		cCocdConfigAction.run();
		return null;
	}
}
