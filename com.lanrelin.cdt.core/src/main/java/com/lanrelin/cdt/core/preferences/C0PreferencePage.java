/*
 * A preference page with one integer field, the telnet timeout in milliseconds, bound to the
 * plug-in's preference store. createContents builds a two-column grid holding an
 * IntegerFieldEditor, which checks each keystroke against 5000–6000000 and loads the stored value.
 * A listener copies the editor's validity onto the page. performOk writes the value back to the
 * store, and performDefaults restores the 30000 default that initDefaults registers.
 */
package com.lanrelin.cdt.core.preferences;

import com.lanrelin.cdt.core.Activator;

import java.awt.event.KeyEvent;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * 首选项页面类
 */
public class C0PreferencePage extends PreferencePage implements
		IWorkbenchPreferencePage {
	private IntegerFieldEditor telnetTimeout;

	public C0PreferencePage() {
		setPreferenceStore(Activator.getDefault().getPreferenceStore());
		setDescription("General Settings for C0 Development:");
	}
	
	private void initFields(){
	}
	
	/**
	 * 30000 is the value that loadDefault in performDefaults restores.
	 */
	public static void initDefaults(IPreferenceStore prefs) {
		 prefs.setDefault(PreferenceConstants.TELNET_TIMEOUT, 30000);
	}
	
	public void createControl(Composite parent) {
		 super.createControl(parent);
	}

	protected Control createContents(Composite parent) {
		initializeDialogUnits(parent);

		// The main composite
		Composite result = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		layout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
		layout.marginWidth = 0;
		
		layout.numColumns = 2;
		result.setLayout(layout);
		
		telnetTimeout = new IntegerFieldEditor(PreferenceConstants.TELNET_TIMEOUT, "Telnet Timeout (ms): ", result);
		telnetTimeout.setPreferenceStore(getPreferenceStore());
		telnetTimeout.setPage(this);
		int max = 6000000;
		// The text limit equals the number of digits in the maximum: 6000000 has 7 digits, so at
		// most 7 characters are accepted.
		telnetTimeout.setTextLimit(Integer.toString(max).length());
		telnetTimeout.setErrorMessage("");
		telnetTimeout.setValidateStrategy(StringFieldEditor.VALIDATE_ON_KEY_STROKE);
		int min = 5000;
		// Text that is not a number, or that falls outside 5000..6000000, makes the editor
		// invalid: 4999 fails and 5000 passes.
		telnetTimeout.setValidRange(min,max);
		telnetTimeout.load();
		
		// The editor reports validity changes as IS_VALID events, and passing them to setValid
		// lets the preference dialog disable OK while the entry is invalid.
		telnetTimeout.setPropertyChangeListener(new IPropertyChangeListener () {
        	public void propertyChange(PropertyChangeEvent event) {
        		if (event.getProperty().equals(FieldEditor.IS_VALID)){
        			setValid(telnetTimeout.isValid());
        		}
        	}
		});
		
		initFields();
		Dialog.applyDialogFont(result);
		return result;
	}

	// 只允许数字键、退格键和左右方向键
	public boolean checkKey(int keys) {
		// KeyEvent.VK_0 to VK_9 equal the character codes of '0' to '9', so digit characters pass.
		// SWT.BS and the left and right arrow constants also pass, and every other code returns
		// false.
		if (keys == KeyEvent.VK_0 || keys == KeyEvent.VK_1
				|| keys == KeyEvent.VK_2 || keys == KeyEvent.VK_3
				|| keys == KeyEvent.VK_4 || keys == KeyEvent.VK_5
				|| keys == KeyEvent.VK_6 || keys == KeyEvent.VK_7
				|| keys == KeyEvent.VK_8 || keys == KeyEvent.VK_9
				|| keys == SWT.BS || keys == SWT.ARROW_LEFT
				|| keys == SWT.ARROW_RIGHT)
			return true;
		else
			return false;
	}

	public void init(IWorkbench workbench) {
	}
	
	public boolean performOk() {
		// The parsed editor value is written to the store only here.
		IPreferenceStore prefs = getPreferenceStore();
		
		// store the value in the preference store
		prefs.setValue(PreferenceConstants.TELNET_TIMEOUT, telnetTimeout.getIntValue());
		
		return super.performOk();
	}
	
	protected void performDefaults() {
		// Only the editor is reset to the store's default; the stored value stays the same until
		// performOk runs.
		telnetTimeout.loadDefault();
		super.performDefaults();
	}
}
