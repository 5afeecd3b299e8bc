/*
 * Runs a new ConsoleAction each time the command fires; nothing is read from the event, and null
 * is returned.
 */
package com.lanrelin.cdt.ui.handler;

import com.lanrelin.cdt.ui.action.ConsoleAction;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class ConsoleHandler extends AbstractHandler {
	
	public Object execute(ExecutionEvent event) throws ExecutionException {
		ConsoleAction consoleAction = new ConsoleAction();
		consoleAction.run();
		return null;
	}

}
