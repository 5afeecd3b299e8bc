/*
 * Opens the CCocd configuration dialog on the active shell when the action runs. createPopupDialog
 * reports whether the dialog closed with anything other than Cancel, though run() drops that
 * result.
 */
package com.lanrelin.cdt.ui.action;

import com.lanrelin.cdt.ui.dialog.CCocdConfigDialog;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * configuration
 *
 * @ClassName: CCocdConfigAction
 * 
 */
public class CCocdConfigAction extends Action{
	/**
	 * ccocd config dialog
	 */
	private CCocdConfigDialog ccocdConfDialog;

	public synchronized void run() {
		 createPopupDialog();
	}

	/**
	* 弹出对话框
	*/
	protected  boolean createPopupDialog(){
		 ccocdConfDialog = new CCocdConfigDialog(getShell());
		 // open() blocks until the dialog closes.
		 int result=ccocdConfDialog.open();
		 if(result==Dialog.CANCEL){
			 return false;
		 }
		 return true;
	 }

	/**
	 * Uses the current thread's display when there is one, else the default display.
	 * getActiveShell gives null when no shell of that display is active.
	 */
	private Shell getShell() {
		return Display.getCurrent() == null ? Display.getDefault()
				.getActiveShell() : Display.getCurrent().getActiveShell();
	}
}
