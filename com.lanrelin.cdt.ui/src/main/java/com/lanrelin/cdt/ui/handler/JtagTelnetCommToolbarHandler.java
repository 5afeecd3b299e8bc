/*
 * Makes a press on a drop-down toolbar button act like a press on its arrow, so the button's menu
 * opens. A command raised without a ToolItem widget, such as from a key binding, does nothing.
 */
package com.lanrelin.cdt.ui.handler;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Base for the JTAG toolbar buttons: each is a drop-down whose menu lists its commands, and
 * pressing the button itself opens that menu.
 */
public abstract class JtagTelnetCommToolbarHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		Object trigger = event.getTrigger();
		if (trigger instanceof Event && ((Event) trigger).widget instanceof ToolItem) {
			// The same selection as a click on the drop-down arrow.
			Event arrow = new Event();
			// SWT.ARROW in detail tells the drop-down's selection listeners that the arrow was
			// pressed; the handler then returns null as the command result.
			arrow.detail = SWT.ARROW;
			((Event) trigger).widget.notifyListeners(SWT.Selection, arrow);
		}
		return null;
	}
}
