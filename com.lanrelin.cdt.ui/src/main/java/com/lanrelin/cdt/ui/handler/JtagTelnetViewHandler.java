/*
 * Opens the JTAG telnet view, which JtagTelnetCommMenuHandler subclasses need open before their
 * run is called.
 */
package com.lanrelin.cdt.ui.handler;

import org.eclipse.cdt.ui.CUIPlugin;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;

public class JtagTelnetViewHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		IWorkbenchWindow window = CUIPlugin.getActiveWorkbenchWindow();
		if (window != null) {
			IWorkbenchPage page = window.getActivePage();
			try {

				page.showView("com.lanrelin.cdt.ui.view.JtagTelnetCommView");
			} catch (PartInitException e) {
				e.printStackTrace();
			}
		}

		return null;
	}

}
