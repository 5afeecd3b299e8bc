/*
 * Base dialog for CPU-specific UI: it keeps an optional CPU model, answers which of four models it
 * holds, and reads and writes the plugin preference store through Activator.getDefault().
 * Subclasses supply the content. The one-argument constructor leaves the model null, so every isC*
 * check then returns false.
 */
package com.lanrelin.cdt.ui.dialog;

import com.lanrelin.cdt.core.data.CCoreCPUModel;
import com.lanrelin.cdt.ui.Activator;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Shell;

public class CCoreDialog extends Dialog {
	// C9K/C8K/C2K/C0
	private CCoreCPUModel currentCPUModel;

	/**
	 * Default Read/Write labels; they are protected and non-final so subclasses can relabel them.
	 */
	protected String readText = "Read";
	protected String writeText = "Write";

	public CCoreDialog(Shell parentShell, CCoreCPUModel currentCPUModel) {
		super(parentShell);

		this.currentCPUModel = currentCPUModel;
	}

	public CCoreDialog(Shell parentShell) {
		super(parentShell);
	}

	public CCoreCPUModel getCurrentCPUModel() {
		return currentCPUModel;
	}

	/**
	 * Enum constants are compared by identity, and a null model matches none of the four checks.
	 */
	public boolean isC9K() {
		if (getCurrentCPUModel() == CCoreCPUModel.C9000) {
			return true;
		}

		return false;
	}

	public boolean isC8K() {
		if (getCurrentCPUModel() == CCoreCPUModel.C8000) {
			return true;
		}

		return false;
	}
	
	public boolean isC2K() {
		if (getCurrentCPUModel() == CCoreCPUModel.C2000) {
			return true;
		}

		return false;
	}
	
	public boolean isC0() {
		if (getCurrentCPUModel() == CCoreCPUModel.C0) {
			return true;
		}

		return false;
	}

	/**
	 * All these getters and setters share the single store of the plugin's Activator; a key that
	 * was never set yields the store's default for that type.
	 */
	protected String getPrefsValue(String key) {
		return Activator.getDefault().getPreferenceStore().getString(key);
	}

	protected int getPrefsIntValue(String key) {
		return Activator.getDefault().getPreferenceStore().getInt(key);
	}

	protected boolean getPrefsBooleanValue(String key) {
		return Activator.getDefault().getPreferenceStore().getBoolean(key);
	}

	protected void setPrefsValue(String key, String value) {
		Activator.getDefault().getPreferenceStore().setValue(key, value);
	}

	protected void setPrefsValue(String key, int value) {
		Activator.getDefault().getPreferenceStore().setValue(key, value);
	}

	protected void setPrefsValue(String key, boolean value) {
		Activator.getDefault().getPreferenceStore().setValue(key, value);
	}

}
