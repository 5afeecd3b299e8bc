/*
 * Base for menu commands that act on the JTAG telnet view. Its execute finds that view in the
 * active page and passes the view's text viewer to the subclass's run.
 */
package com.lanrelin.cdt.ui.handler;

import com.lanrelin.cdt.ui.view.JtagTelnetCommView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;

public abstract class JtagTelnetCommMenuHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		// findView returns only a view already open in the page. When the view is closed, run is
		// skipped, and JtagTelnetViewHandler is the command that opens it.
		IViewPart view = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getActivePage().findView("com.lanrelin.cdt.ui.view.JtagTelnetCommView");
		if (view != null) {
			if (view instanceof JtagTelnetCommView) {
				JtagTelnetCommView dcView = (JtagTelnetCommView) view;
				run(dcView.getViewer());
			}
		}
		return null;

	}

	abstract public void run(TextViewer viewer);
}
