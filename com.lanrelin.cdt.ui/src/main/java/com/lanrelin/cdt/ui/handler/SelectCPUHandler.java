/*
 * Selects a CPU through the JTAG telnet view. It takes the CPU index from the command's name and
 * passes it, with the viewer, to SelectCPUAction.
 */
package com.lanrelin.cdt.ui.handler;

import com.lanrelin.cdt.ui.action.SelectCPUAction;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.jface.text.TextViewer;

public class SelectCPUHandler extends JtagTelnetCommMenuHandler {

	private String index;

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		try {
			// the CPU index is the last character of the command name
			String commandName = event.getCommand().getName();
			// Only the final character is kept, so a name ending "CPU 1" gives "1". An empty name
			// throws here, and that exception is not caught.
			index = commandName.substring(commandName.length() - 1);
			System.out.println(index);
		} catch (NotDefinedException e) {
			e.printStackTrace();
		}
		// The index is set before this call because super.execute is what calls run, and run reads
		// the field.
		return super.execute(event);
	}

	@Override
	public void run(TextViewer viewer) {
		SelectCPUAction selectCPUAction = new SelectCPUAction(viewer, index);
		selectCPUAction.run();
	}

}
