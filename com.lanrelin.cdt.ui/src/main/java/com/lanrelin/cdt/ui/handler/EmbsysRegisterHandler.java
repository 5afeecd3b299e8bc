/*
 * Opens the EmbSysReg register view in the active workbench page, or brings it forward if it is
 * already open.
 */
package com.lanrelin.cdt.ui.handler;

import org.eclipse.cdt.ui.CUIPlugin;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;

public class EmbsysRegisterHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		IWorkbenchWindow window = CUIPlugin.getActiveWorkbenchWindow();
		// With no active window, nothing is shown and the command still returns null.
		if (window != null) {
			IWorkbenchPage page = window.getActivePage();
			try {

				page.showView("org.eclipse.cdt.embsysregview.views.EmbSysRegView");
			} catch (PartInitException e) {
				e.printStackTrace();
			}
		}

		return null;
	}

}
