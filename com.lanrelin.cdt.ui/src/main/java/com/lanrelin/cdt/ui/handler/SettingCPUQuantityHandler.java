/*
 * Menu handler on the JTAG telnet view that, once the view is found, only prints a marker line to
 * standard output.
 */
package com.lanrelin.cdt.ui.handler;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.text.TextViewer;

public class SettingCPUQuantityHandler extends JtagTelnetCommMenuHandler {

	private String index;

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		return super.execute(event);
	}

	@Override
	public void run(TextViewer viewer) {
		System.out.println("-----------set quantity---------");
	}

}
