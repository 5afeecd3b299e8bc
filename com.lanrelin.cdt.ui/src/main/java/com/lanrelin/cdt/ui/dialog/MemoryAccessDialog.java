/*
 * Shows a dialog for building a memory read or write request: a radio pair picks the direction, a
 * combo picks the access size, and text fields take the address, length and write value. Each
 * widget listener copies its input into a field of this dialog and stores it in preferences, under
 * separate read and write keys except the single shared write-value key. createDialogArea builds
 * every widget first and only then calls initValue, which restores the saved choices and seeds the
 * fields. After open returns, callers read the mnemonic, address, length and write value through
 * the getters.
 */
package com.lanrelin.cdt.ui.dialog;

import com.lanrelin.cdt.core.data.CCoreCPUModel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.window.Window;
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

/**
 * @Class Description : Memory access dialog
 */
public class MemoryAccessDialog extends CCoreDialog {

	/**
	 * Holds the read or write mnemonic of the chosen size, for example "mdw" for WORD when
	 * reading; it is null when the combo text matches no AccessCommand name.
	 */
	private String command;
	/**
	 * Stored as the Value_0X prefix followed by the hex digits typed, not the bare text.
	 */
	private String address;
	private String writeValue;
	private String length;
	/**
	 * Mirrors the radio choice and is updated by initValue and the radio listeners.
	 */
	private boolean isRead;
	private Button btnRead;
	private Button btnWrite;
	private Combo comboCommand;
	private Text txtWV;
	private Text txtAddr;
	private Text txtLength;

	/**
	 * Maps each combo label to its read and write mnemonics; declaration order fixes the combo
	 * indices saved under the mode preference keys, so reordering the constants changes what a
	 * saved index selects.
	 */
	enum AccessCommand {
		BYTE ("BYTE", "mdb", "mwb"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		HALFWORD ("HALF-WORD", "mdh", "mwh"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		WORD ("WORD", "mdw", "mww"); //$NON-NLS-1$  //$NON-NLS-2$  //$NON-NLS-3$
		private String name;
		private String readCmd;
		private String writeCmd;
		AccessCommand (String name, String readCmd, String writeCmd) {
			this.name = name;
			this.readCmd = readCmd;
			this.writeCmd = writeCmd;
		}
		
		public String getName() {
			return this.name;
		}
		
		/**
		 * Enum constants are single shared instances, so these setters change the mapping for
		 * every user in the JVM, and getAccessCmd then matches on the new name.
		 */
		public void setName(String name) {
			this.name = name;
		}
		
		public String getWriteCmd() {
			return this.writeCmd;
		}
		
		public void setWriteCmd(String writeCmd) {
			this.writeCmd = writeCmd;
		}
		
		public String getReadCmd() {
			return this.readCmd;
		}
		
		public void setReadCmd(String readCmd) {
			this.readCmd = readCmd;
		}
	}
	
	public MemoryAccessDialog (Shell parentShell, CCoreCPUModel currentCPUModel) {
		super(parentShell, currentCPUModel);
	}
	
	@Override
	protected void configureShell (Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(DialogMessages.MemoryAccessDialog_TITLE);
	}
	
	/**
	 * If the saved selection equals neither radio label, no radio is selected and neither branch
	 * runs, so address and length stay unset and the combo has no chosen item.
	 */
	private void initValue () {
		String sel = getPrefsValue("MAaccessSelection"); //$NON-NLS-1$
		if (readText.equals(sel)) {
			btnRead.setSelection(true);
		} else if (writeText.equals(sel)) {
			btnWrite.setSelection(true);
		}
		if (btnRead.getSelection()) {
			// The saved index is used directly as an array index into the three mode names, so it
			// must lie between 0 and 2.
			comboCommand.select(getPrefsIntValue("MAaccessReadMode")); //$NON-NLS-1$
			comboCommand.setText(getModeItems()[getPrefsIntValue("MAaccessReadMode")]); //$NON-NLS-1$
			// Text.setText fires the modify listener, which already sets the address and writes
			// the same value back to the read key.
			txtAddr.setText(getPrefsValue("MAaccessReadAddr")); //$NON-NLS-1$
			txtLength.setText(getPrefsValue("MAaccessReadLength")); //$NON-NLS-1$
			this.setAddress(DialogMessages.Value_0X + getPrefsValue("MAaccessReadAddr")); //$NON-NLS-1$
			this.setLength(getPrefsValue("MAaccessReadLength")); //$NON-NLS-1$
			this.setRead(true);
			txtWV.setEnabled(false);
		} else if (btnWrite.getSelection()) {
			comboCommand.select(getPrefsIntValue("MAaccessWriteMode")); //$NON-NLS-1$
			comboCommand.setText(getModeItems()[getPrefsIntValue("MAaccessWriteMode")]); //$NON-NLS-1$
			txtAddr.setText(getPrefsValue("MAaccessWriteAddr")); //$NON-NLS-1$
			txtLength.setText(getPrefsValue("MAaccessWriteLength")); //$NON-NLS-1$
			this.setAddress(DialogMessages.Value_0X + getPrefsValue("MAaccessWriteAddr")); //$NON-NLS-1$
			this.setLength(getPrefsValue("MAaccessWriteLength")); //$NON-NLS-1$
			this.setRead(false);
			this.setWriteValue(DialogMessages.Value_0X + getPrefsValue("MAaccessWriteValue")); //$NON-NLS-1$
			txtWV.setEnabled(true);
		}
		// Filled in both modes so the value is already there if the user switches to write; this
		// also fires txtWV's listener, which sets writeValue.
		txtWV.setText(getPrefsValue("MAaccessWriteValue")); //$NON-NLS-1$
		// Runs last because getActualCommand reads the radio state set above.
		this.setCommand(this.getActualCommand(comboCommand.getText()));
	}
	
	@Override
	protected Control createDialogArea (Composite parent) {
		Composite comp = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(3, false);
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		comp.setLayout(layout);
		comp.setLayoutData(gd);
		gd = new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL);
		gd.horizontalSpan = 3;
		gd.minimumWidth = 250;
		Group accessGroup = new Group(comp, SWT.NONE);
		accessGroup.setText("Memory Access"); //$NON-NLS-1$
		accessGroup.setLayout(new GridLayout(2, true));
		accessGroup.setLayoutData(gd);
		gd = new GridData();
		gd.grabExcessHorizontalSpace = true;
		btnRead = new Button(accessGroup, SWT.RADIO);
		btnRead.setText(readText);
		btnRead.setLayoutData(gd);
		btnRead.addSelectionListener(new SelectionAdapter () {
			public void widgetSelected (SelectionEvent e) {
				// SWT sends selection events to the radio being deselected as well, so this guard
				// lets only the newly chosen side restore its settings.
				if (!btnRead.getSelection()) return;
				setPrefsValue("MAaccessSelection", readText);
				txtWV.setEnabled(false);
				setRead(true);
				comboCommand.select(getPrefsIntValue("MAaccessReadMode")); //$NON-NLS-1$
				comboCommand.setText(getModeItems()[getPrefsIntValue("MAaccessReadMode")]); //$NON-NLS-1$
				// Must follow the combo update, because the mnemonic is looked up from the combo's
				// current text.
				setCommand(getActualCommand(comboCommand.getText()));
				// btnRead is already selected here, so the modify listeners save these restored
				// values back under the read keys, not the write keys.
				txtAddr.setText(getPrefsValue("MAaccessReadAddr")); //$NON-NLS-1$
				txtLength.setText(getPrefsValue("MAaccessReadLength")); //$NON-NLS-1$
			}
		});
		btnWrite = new Button(accessGroup, SWT.RADIO);
		btnWrite.setText(writeText);
		btnWrite.setLayoutData(gd);
		btnWrite.addSelectionListener(new SelectionAdapter () {
			public void widgetSelected (SelectionEvent e) {
				if (!btnWrite.getSelection()) return;
				setPrefsValue("MAaccessSelection", writeText);
				txtWV.setEnabled(true);
				setRead(false);
				comboCommand.select(getPrefsIntValue("MAaccessWriteMode")); //$NON-NLS-1$
				comboCommand.setText(getModeItems()[getPrefsIntValue("MAaccessWriteMode")]); //$NON-NLS-1$
				setCommand(getActualCommand(comboCommand.getText()));
				txtAddr.setText(getPrefsValue("MAaccessWriteAddr")); //$NON-NLS-1$
				txtLength.setText(getPrefsValue("MAaccessWriteLength")); //$NON-NLS-1$
				// Only the write side restores the value, since the field is disabled while
				// reading.
				txtWV.setText(getPrefsValue("MAaccessWriteValue")); //$NON-NLS-1$
			}
		});
		
		Label lblMode = new Label(comp, SWT.NONE);
		lblMode.setText(DialogMessages.RegIPDialog_3);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.horizontalSpan = 2;
		lblMode.setLayoutData(gd);
		comboCommand  = new Combo(comp, SWT.READ_ONLY);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		comboCommand.setLayoutData(gd);
		comboCommand.setItems(getModeItems());
		comboCommand.addSelectionListener(new SelectionAdapter () {
			@Override
			public void widgetSelected (SelectionEvent e) {
				// Switching size re-derives the mnemonic for the current direction, for example
				// HALF-WORD while writing gives "mwh".
				setCommand(getActualCommand(comboCommand.getText()));
				if (btnRead.getSelection()) {
					// The size is remembered per direction, so read and write each keep their own
					// last mode.
					setPrefsValue("MAaccessReadMode", comboCommand.getSelectionIndex());
				} else if (btnWrite.getSelection()) {
					setPrefsValue("MAaccessWriteMode", comboCommand.getSelectionIndex());
				}
			}
		});
		
		Label lblAddr = new Label(comp, SWT.NONE);
		lblAddr.setText(DialogMessages.RegIPDialog_4);
		Label lblAddrPrefix = new Label(comp, SWT.NONE);
		lblAddrPrefix.setText(DialogMessages.Value_0X);
		txtAddr = new Text(comp, SWT.BORDER);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		txtAddr.setLayoutData(gd);
		txtAddr.addModifyListener(new ModifyListener () {
			public void modifyText(ModifyEvent e) {
				// Typing "2000" stores the prefix plus "2000" in address, while the preference
				// keeps only "2000".
				setAddress(DialogMessages.Value_0X + txtAddr.getText());
				if (btnRead.getSelection()) {
					setPrefsValue("MAaccessReadAddr", txtAddr.getText());
				} else if (btnWrite.getSelection()) {
					setPrefsValue("MAaccessWriteAddr", txtAddr.getText());
				}
			}
		});
		
		Label lblLength = new Label(comp, SWT.NONE);
		lblLength.setText(DialogMessages.RegIPDialog_5);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.horizontalSpan = 2;
		lblLength.setLayoutData(gd);
		txtLength = new Text(comp, SWT.BORDER);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		txtLength.setLayoutData(gd);
		txtLength.addModifyListener(new ModifyListener () {
			public void modifyText(ModifyEvent e) {
				setLength(txtLength.getText());
				if (btnRead.getSelection()) {
					setPrefsValue("MAaccessReadLength", txtLength.getText());
				} else if (btnWrite.getSelection()) {
					setPrefsValue("MAaccessWriteLength", txtLength.getText());
				}
			}
		});
		
		Label lblWV = new Label(comp, SWT.NONE);
		lblWV.setText(DialogMessages.RegIPDialog_6);
		Label lblWVPrefix = new Label(comp, SWT.NONE);
		lblWVPrefix.setText(DialogMessages.Value_0X);
		txtWV = new Text(comp, SWT.BORDER);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		txtWV.setLayoutData(gd);
		txtWV.addModifyListener(new ModifyListener () {
			public void modifyText(ModifyEvent e) {
				setWriteValue(DialogMessages.Value_0X + txtWV.getText());
				// One key serves both directions because only writing uses the value.
				setPrefsValue("MAaccessWriteValue", txtWV.getText());  //$NON-NLS-1$
			}
		});
		// Must come after every widget is built, since initValue and the listeners it triggers use
		// all of them.
		initValue();
		return super.createDialogArea(parent);
	}
	
	public String getCommand() {
		return command;
	}
	public void setCommand(String command) {
		this.command = command;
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
	
	public String getLength() {
		return length;
	}
	public void setLength(String length) {
		this.length = length;
	}
	
	public boolean isRead() {
		return isRead;
	}
	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}
	
	/**
	 * Searches the constants in order by display name; for example ("BYTE", true) gives "mdb" and
	 * an unknown name gives null.
	 */
	private String getAccessCmd (String name, boolean isRead) {
		for (AccessCommand cmd : AccessCommand.values()) {
			if (cmd.getName().equals(name)) {
				if (isRead) return cmd.getReadCmd();
				else return cmd.getWriteCmd();
			}
		}
		return null;
	}
	
	/**
	 * Yields BYTE, HALF-WORD, WORD in declaration order, so a stored index of 1 means HALF-WORD.
	 */
	private String[] getModeItems () {
		List<String> modeList = new ArrayList<String>();
		for (AccessCommand mode : AccessCommand.values()) {
			modeList.add(mode.getName());
		}
		return modeList.toArray(new String[0]);
	}
	
	/**
	 * Any state other than read being selected, including no selection, gives the write mnemonic.
	 */
	private String getActualCommand (String name) {
		if (btnRead.getSelection()) {
			return getAccessCmd(name, true);
		} else {
			return getAccessCmd(name, false);
		}
	}
	
	/**
	 * Opens the dialog on its own with the C9000 model and prints the four results only when the
	 * user confirms with OK.
	 */
	public static void main (String[] args) {
		MemoryAccessDialog dialog = new MemoryAccessDialog(Display.getDefault().getActiveShell(), CCoreCPUModel.C9000);
		int result = dialog.open();
		if (result == Window.OK) {
			System.out.println(dialog.getCommand());
			System.out.println(dialog.getLength());
			System.out.println(dialog.getAddress());
			System.out.println(dialog.getWriteValue());
		}
	}
	
}
