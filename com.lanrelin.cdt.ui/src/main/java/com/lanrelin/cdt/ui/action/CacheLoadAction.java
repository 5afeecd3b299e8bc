/*
 * Sends a cache load command over the telnet connection inherited from TelnetAction.
 * createPopupDialog warns and stops for any CPU model other than C9000, then opens CacheLoadDialog
 * and, unless it is cancelled, defers to the parent. execute builds the command from that dialog's
 * values, so createPopupDialog must have run first.
 */
package com.lanrelin.cdt.ui.action;

import com.lanrelin.cdt.core.data.CCoreCPUModel;
import com.lanrelin.cdt.ui.dialog.CacheLoadDialog;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.TextViewer;

/**
 * cache load
 *
 * @ClassName: CacheLoadAction
 * 
 */
public class CacheLoadAction extends TelnetAction {

	private final static String COMMAND_PREFIX = "cache";
	private final static String COMMAND_ALL = "all";

	private CacheLoadDialog dialog;

	public CacheLoadAction(TextViewer viewer) {
		super(viewer);
	}

	@Override
	protected boolean createPopupDialog() {
		// The model check comes first, so no dialog opens for an unsupported CPU.
		if (getCurrentCPUModel() != CCoreCPUModel.C9000) {
			MessageDialog.openWarning(getShell(),
					ActionMessages.CPU_NOT_SUPPORT_TITLE,
					ActionMessages.CPU_NOT_SUPPORT_MESSAGE);
			return false;
		}
		dialog = new CacheLoadDialog(getShell(), getCurrentCPUModel());
		int i = dialog.open();
		if (i == Dialog.CANCEL) {
			return false;
		}
		return super.createPopupDialog();
	}

	@Override
	protected String execute() {
		return executeOneCommand();
	}

	private String executeOneCommand() {
		// Example: type d, set 0 and count 4 with all checked give "cache d 0 4 all". When all is
		// unchecked, the command ends with a trailing space: "cache d 0 4 ".
		StringBuffer command = new StringBuffer();
		command.append(COMMAND_PREFIX);
		command.append(" ");
		command.append(dialog.getCacheType());
		command.append(" ");
		command.append(dialog.getSet());
		command.append(" ");
		command.append(dialog.getCount());
		command.append(" ");
		if (dialog.isAllChecked()) {
			command.append(COMMAND_ALL);
		}
		return telnet.sendCommand(command.toString());
	}

}
