/*
 * Shows a dialog for reading or writing a register at a hex address, with an access width chosen
 * from a combo, and exposes the choices through getters once it closes. createDialogArea builds
 * the widgets and attaches listeners, then calls initValue to restore the last session from the
 * inherited preference store. Every later edit goes two ways: into the mode, schema, address and
 * writeValue fields the caller reads, and back into the preferences under separate read and write
 * keys. Which widths are offered depends on the CPU model checks the base class provides.
 */
package com.lanrelin.cdt.ui.dialog;

import com.lanrelin.cdt.core.data.CCoreCPUModel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class RegIPDialog extends CCoreDialog {

	/**
	 * Pairs a label shown in the combo (name) with a width string returned to the caller (value);
	 * Default's "0" is also the fallback in getSchemaValue.
	 */
	enum AccessSchema {
		Default("Default", "0"), BYTE("BYTE", "8"), HALFWORD("HALF-WORD", "16"), WORD("WORD", "32");

		private String name;
		private String value;

		private AccessSchema(String name, String value) {
			this.name = name;
			this.value = value;
		}

		public String getName() {
			return name;
		}

		/**
		 * The setters change the enum constant itself, so a change is seen by every dialog that
		 * uses it.
		 */
		public void setName(String name) {
			this.name = name;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

	}

	/**
	 * These defaults stand until initValue or a listener overwrites them, and they are what the
	 * getters return if neither radio button gets selected.
	 */
	private String mode = "read";
	private String schema = AccessSchema.Default.getValue();
	private String address = "0x00000000";
	private String writeValue = "0x00000001";

	private Button btnRead;
	private Button btnWrite;

	private Combo comboSchema;
	private Text txtWV;
	private Text txtAddr;

	public RegIPDialog(Shell parentShell, CCoreCPUModel currentCPUModel) {
		super(parentShell, currentCPUModel);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(DialogMessages.RegIPDialog_TITLE);
	}

	/**
	 * Runs only after every widget exists, because it selects radio buttons and fills the combo
	 * and text fields. If the saved selection matches neither readText nor writeText, no radio
	 * button is set and only the write-value text is filled.
	 */
	private void initValue() {
		String sel=getPrefsValue("RIregIPSelection");
		if(readText.equals(sel)) {
			btnRead.setSelection(true);
		}
		else if(writeText.equals(sel)) {
			btnWrite.setSelection(true);
		}
		comboSchema.setItems(getSchemaItems());
		
		if(btnRead.getSelection()) {
			int schemaIndex=0;
			if (isC9K()) {
				// Only C9K models offer more than one schema, so other models always use index 0
				// (Default).
				schemaIndex=getPrefsIntValue("RIregIPReadMode");
			}
			comboSchema.select(schemaIndex);
			comboSchema.setText(getSchemaItems()[schemaIndex]);
			// The modify listener on txtAddr is already attached, so this setText also runs it,
			// which sets the address and stores the same preference again.
			txtAddr.setText(getPrefsValue("RIregIPReadAddr"));
			txtWV.setEnabled(false);
			setMode("read");
			setSchema(getSchemaValue(getSchemaItems()[schemaIndex]));
			setAddress(DialogMessages.Value_0X + getPrefsValue("RIregIPReadAddr"));
		}
		else if(btnWrite.getSelection()) {

			int schemaIndex=0;
			if (isC9K()) {
				schemaIndex=getPrefsIntValue("RIregIPWriteMode");
			}
			comboSchema.select(schemaIndex);
			comboSchema.setText(getSchemaItems()[schemaIndex]);
			txtAddr.setText(getPrefsValue("RIregIPWriteAddr"));
			txtWV.setEnabled(true);
			setMode("write");
			setSchema(getSchemaValue(getSchemaItems()[schemaIndex]));
			setAddress(DialogMessages.Value_0X + getPrefsValue("RIregIPWriteAddr"));
			setWriteValue(DialogMessages.Value_0X+getPrefsValue("RIregIPWriteValue"));
		}
		// Runs in both modes, and the txtWV listener then sets writeValue and saves it, so
		// writeValue is filled even when read is selected.
		txtWV.setText(getPrefsValue("RIregIPWriteValue"));
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite comp = new Composite(parent, SWT.NONE);
		// Three columns: a label, the Value_0X prefix label and a text field for each value row.
		GridLayout layout = new GridLayout(3, false);
		layout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
		layout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
		layout.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
		layout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		comp.setLayout(layout);
		comp.setLayoutData(gd);

		gd = new GridData(GridData.FILL_BOTH);
		gd.horizontalSpan = 3;
		gd.minimumWidth = 250;

		// The group spans all three columns and holds the two radio buttons side by side in its
		// own two-column grid.
		Group dcrGroup = new Group(comp, SWT.NONE);
		dcrGroup.setText(DialogMessages.RegIPDialog_0);
		dcrGroup.setLayout(new GridLayout(2, true));
		dcrGroup.setLayoutData(gd);
		gd = new GridData();
		gd.grabExcessHorizontalSpace = true;

		btnRead = new Button(dcrGroup, SWT.RADIO);
		btnRead.setText(DialogMessages.RegIPDialog_1);
		btnRead.setLayoutData(gd);

		btnRead.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// SWT sends a selection event to the radio that loses its selection as well, so
				// this return keeps the deselected button from rewriting state.
				if (!btnRead.getSelection()) return;
				int schemaIndex=0;
				if (isC9K()) {
					schemaIndex=getPrefsIntValue("RIregIPReadMode");
				}
				comboSchema.select(schemaIndex);
				comboSchema.setText(getSchemaItems()[schemaIndex]);
				txtAddr.setText(getPrefsValue("RIregIPReadAddr"));
				txtWV.setEnabled(false);
				setMode("read");
				setSchema(getSchemaValue(getSchemaItems()[schemaIndex]));
				setAddress(DialogMessages.Value_0X + getPrefsValue("RIregIPReadAddr"));
				// Saving the selection here is what initValue reads on the next open.
				setPrefsValue("RIregIPSelection", readText);
			}
		});

		btnWrite = new Button(dcrGroup, SWT.RADIO);
		btnWrite.setText(DialogMessages.RegIPDialog_2);
		btnWrite.setLayoutData(gd);

		btnWrite.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (!btnWrite.getSelection()) return;
				int schemaIndex=0;
				if (isC9K()) {
					schemaIndex=getPrefsIntValue("RIregIPWriteMode");
				}
				comboSchema.select(schemaIndex);
				comboSchema.setText(getSchemaItems()[schemaIndex]);
				txtAddr.setText(getPrefsValue("RIregIPWriteAddr"));
				txtWV.setEnabled(true);
				setMode("write");
				setSchema(getSchemaValue(getSchemaItems()[schemaIndex]));
				setAddress(DialogMessages.Value_0X + getPrefsValue("RIregIPWriteAddr"));
				setWriteValue(DialogMessages.Value_0X+getPrefsValue("RIregIPWriteValue"));
				// Unlike initValue, only this path sets writeValue; the read path leaves whatever
				// value was set last.
				setPrefsValue("RIregIPSelection", writeText);
			}
		});

		Label lblMode = new Label(comp, SWT.NONE);
		lblMode.setText(DialogMessages.RegIPDialog_3);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		// The label spans two columns so the combo lands under the text fields in the third.
		gd.horizontalSpan = 2;
		lblMode.setLayoutData(gd);

		comboSchema = new Combo(comp, SWT.READ_ONLY);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		comboSchema.setLayoutData(gd);
		comboSchema.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				// Maps the shown label back to its width string, for example "HALF-WORD" gives
				// "16".
				setSchema(getSchemaValue(comboSchema.getText()));
				// The index is saved under the key for the mode that is currently selected, so
				// read and write each remember their own width.
				if(btnRead.getSelection())
					setPrefsValue("RIregIPReadMode", comboSchema.getSelectionIndex());
				else if(btnWrite.getSelection())
					setPrefsValue("RIregIPWriteMode", comboSchema.getSelectionIndex());
			}

		});

		Label lblAddr = new Label(comp, SWT.NONE);
		lblAddr.setText(DialogMessages.RegIPDialog_4);

		Label lblAddrPrefix = new Label(comp, SWT.NONE);
		lblAddrPrefix.setText(DialogMessages.Value_0X);

		txtAddr = new Text(comp, SWT.BORDER);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		txtAddr.setLayoutData(gd);
		txtAddr.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				// The field stores the prefix joined to the typed hex digits, so the caller gets
				// the prefixed form while the preference keeps only the digits.
				setAddress(DialogMessages.Value_0X + txtAddr.getText());
				if(btnRead.getSelection())
					setPrefsValue("RIregIPReadAddr", txtAddr.getText());
				else if(btnWrite.getSelection())
					setPrefsValue("RIregIPWriteAddr", txtAddr.getText());
			}

		});

		Label lblWV = new Label(comp, SWT.NONE);
		lblWV.setText(DialogMessages.RegIPDialog_6);

		Label lblWVPrefix = new Label(comp, SWT.NONE);
		lblWVPrefix.setText(DialogMessages.Value_0X);

		txtWV = new Text(comp, SWT.BORDER);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		txtWV.setLayoutData(gd);
		txtWV.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				setWriteValue(DialogMessages.Value_0X + txtWV.getText());
				setPrefsValue("RIregIPWriteValue", txtWV.getText());
			}

		});

		// Must run after all listeners are attached; initValue relies on them firing to fill the
		// fields and preferences.
		initValue();

		return super.createDialogArea(parent);
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getSchema() {
		return schema;
	}

	public void setSchema(String schema) {
		this.schema = schema;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getWriteValue() {
		return writeValue;
	}

	public void setWriteValue(String writeValue) {
		this.writeValue = writeValue;
	}

	/**
	 * C8K and C0 get only the Default label, and C9K gets all four in declaration order, so a
	 * saved index matches the order of AccessSchema.values().
	 */
	private String[] getSchemaItems() {
		List<String> modeList = new ArrayList<>();
		AccessSchema[] modes = AccessSchema.values();
		if (this.isC8K()) {
			modeList.add(modes[0].getName());
		} else if (this.isC9K()) {
			for (AccessSchema mode : modes) {
				modeList.add(mode.getName());
			}
		} else if (this.isC0()) {
			modeList.add(modes[0].getName());
		}
		return modeList.toArray(new String[] {});
	}

	public String getSchemaValue(String name) {
		AccessSchema[] schemas = AccessSchema.values();
		for (AccessSchema schema : schemas) {
			if (schema.getName().equals(name)) {
				return schema.getValue();
			}
		}
		// Any name that matches no label, including null, gives the Default width "0".
		return AccessSchema.Default.getValue();
	}

	/**
	 * Opens the dialog for the C9000 model and prints the four results when the user presses OK.
	 */
	public static void main(String[] args) {
		RegIPDialog dialog = new RegIPDialog(Display.getDefault().getActiveShell(), CCoreCPUModel.C9000);
		int i = dialog.open();
		if (i == IDialogConstants.OK_ID) {
			System.out.println(dialog.getMode());
			System.out.println(dialog.getSchema());
			System.out.println(dialog.getAddress());
			System.out.println(dialog.getWriteValue());
		}
	}

}
