/*
 * Collects the arguments for one of three memory image commands, load_image, verify_image or
 * dump_image, from a mode radio group, a file path, a hex address and a dump length.
 * createDialogArea builds the widgets, then initValue restores the last mode and values from the
 * preferences through getPrefsValue. Each radio listener switches the command, the dump flag and
 * the Length field's enabled state, then refills the text fields from that mode's stored values.
 * The text modify listeners write each edit back to the selected mode's preference key and into
 * the result fields, which callers read through the getters after open returns, as main shows.
 */
package com.lanrelin.cdt.ui.dialog;

import com.lanrelin.cdt.core.data.CCoreCPUModel;
import com.lanrelin.cdt.ui.util.StringUtil;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class MemoryImageDialog extends CCoreDialog {

	/**
	 * Result fields read by the caller after the dialog closes; the listeners keep them in step
	 * with the widgets, and every setAddress call here puts the Value_0X prefix ahead of the typed
	 * text.
	 */
	private String command;
	private String filePath;
	private String address;
	/**
	 * Holds the Length field's text in every mode, since its listener fires whenever that text
	 * changes; isDump tells whether the command uses it.
	 */
	private String length;
	private boolean isDump;

	private Button btnLoad;
	private Button btnVerify;
	private Button btnDump;
	
	private Text txtAddr;
	private Text txtFilename;
	private Text txtLength;
	
	private Label lblWarning;
	private Label lblRemark;	
	
	/**
	 * These labels double as the values stored under MIimageSelection, so changing one stops a
	 * saved selection from matching, and initValue then selects no mode.
	 */
	private String loadText = "Load";
	private String verifyText = "Verify";
	private String dumpText = "Dump";
	
	public MemoryImageDialog(Shell parentShell, CCoreCPUModel currentCPUModel) {
		super(parentShell, currentCPUModel);
	}
	
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(DialogMessages.MemoryImageDialog_TITLE);
	}
	
	/**
	 * Touches the buttons, the text fields and lblRemark, so it must run after all of them exist.
	 * If the saved selection matches no label, no radio button is selected, none of the branches
	 * runs and command stays null.
	 */
	private void initValue() {
		String sel = getPrefsValue("MIimageSelection");
		if (loadText.equals(sel)) {
			this.btnLoad.setSelection(true);
		}else if (verifyText.equals(sel)) {
			this.btnVerify.setSelection(true);
		}else if (dumpText.equals(sel)) {
			this.btnDump.setSelection(true);
		}
		
		if (btnLoad.getSelection()) {
			// setText fires the filename and address modify listeners, which also store the text
			// into filePath and address and write it back to the same preference key.
			txtFilename.setText(getPrefsValue("MIloadFilename"));
			txtAddr.setText(getPrefsValue("MIloadAddr"));
			txtLength.setEnabled(false);
			
			this.setCommand("load_image");
			this.setFilePath(getPrefsValue("MIloadFilename"));
			this.setAddress(DialogMessages.Value_0X + getPrefsValue("MIloadAddr"));
			this.setDump(false);
			this.lblRemark.setText("command:\n" + "load_image filename address [[\u2018bin\u2019|\u2018ihex\u2019|\u2018elf\u2019|\u2018s19\u2019] \u2018min_addr\u2019");
		}else if (btnVerify.getSelection()) {
			txtFilename.setText(getPrefsValue("MIverifyFilename"));
			txtAddr.setText(getPrefsValue("MIverifyAddr"));
			txtLength.setEnabled(false);

			this.setCommand("verify_image");
			this.setFilePath(getPrefsValue("MIverifyFilename"));
			this.setAddress(DialogMessages.Value_0X + getPrefsValue("MIverifyAddr"));
			this.setDump(false);
			this.lblRemark.setText("command:\n" + "verify_image filename address [\u2018bin\u2019|\u2018ihex\u2019|\u2018elf\u2019]");
		}else if (btnDump.getSelection()) {
			txtFilename.setText(getPrefsValue("MIdumpFilenPath"));
			txtAddr.setText(getPrefsValue("MIdumpAddr"));
			txtLength.setEnabled(true);

			this.setCommand("dump_image");
			this.setFilePath(getPrefsValue("MIdumpFilenPath"));
			this.setAddress(DialogMessages.Value_0X + getPrefsValue("MIdumpAddr"));
			this.setLength(getPrefsValue("MIdumpLength"));
			this.setDump(true);
			this.lblRemark.setText("command:\n" + "dump_image filename address size");
		}
		// Filled in every mode because MIdumpLength is the single length key; the modify listener
		// then copies it into length even while the field is disabled.
		txtLength.setText(getPrefsValue("MIdumpLength"));
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		
		Composite comp = new Composite(parent, SWT.NONE);
		// Three columns: the Browse button spans two and the filename field takes the third, the
		// address row is label, prefix label and field, and the Length label spans two before its
		// field.
		GridLayout layout = new GridLayout(3, false);
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		comp.setLayout(layout);
		comp.setLayoutData(gd);
		
		gd = new GridData(GridData.FILL_BOTH);
		gd.horizontalSpan = 3;
		gd.minimumWidth = 250;
		Group imageGroup = new Group(comp, SWT.NONE);
		imageGroup.setText("Image");
		imageGroup.setLayout(new GridLayout(3, true));
		imageGroup.setLayoutData(gd);
		
		// One GridData instance is shared by all three radio buttons, so a change to it affects
		// each of them.
		gd = new GridData();
		gd.minimumWidth = 70;
		gd.grabExcessHorizontalSpace = true;
		
		btnLoad = new Button(imageGroup, SWT.RADIO);
		btnLoad.setText(loadText);
		btnLoad.setLayoutData(gd);
		// Selection does the mode switch. The setText calls below fire the text listeners, which
		// update filePath and address for the new mode, so those are not set directly here.
		btnLoad.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// SWT fires a selection event for the radio button being cleared as well as the
				// one being set; this guard lets only the newly selected mode act.
				if (!btnLoad.getSelection()) return;
				setPrefsValue("MIimageSelection", loadText);
				
				setCommand("load_image");
				setDump(false);
				// Only dump uses a length, so the field is disabled here while its text is kept.
				txtLength.setEnabled(false);
				
				txtFilename.setText(getPrefsValue("MIloadFilename"));
				txtAddr.setText(getPrefsValue("MIloadAddr"));
				lblRemark.setText("command:\n" + "load_image filename address [[\u2018bin\u2019|\u2018ihex\u2019|\u2018elf\u2019|\u2018s19\u2019] \u2018min_addr\u2019");
			}
		});
		
		btnVerify = new Button(imageGroup, SWT.RADIO);
		btnVerify.setText(verifyText);
		btnVerify.setLayoutData(gd);
		btnVerify.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (!btnVerify.getSelection()) return;
				setPrefsValue("MIimageSelection", verifyText);
				
				setCommand("verify_image");
				setDump(false);
				txtLength.setEnabled(false);
				
				txtFilename.setText(getPrefsValue("MIverifyFilename"));
				txtAddr.setText(getPrefsValue("MIverifyAddr"));
				lblRemark.setText("command:\n" + "verify_image filename address [\u2018bin\u2019|\u2018ihex\u2019|\u2018elf\u2019]");
			}
		});
		
		btnDump = new Button(imageGroup, SWT.RADIO);
		btnDump.setText(dumpText);
		btnDump.setLayoutData(gd);
		btnDump.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (!btnDump.getSelection()) return;
				setPrefsValue("MIimageSelection", dumpText);
				
				setCommand("dump_image");
				setDump(true);
				txtLength.setEnabled(true);
				
				txtFilename.setText(getPrefsValue("MIdumpFilenPath"));
				txtAddr.setText(getPrefsValue("MIdumpAddr"));
				// Unlike load and verify, dump also reloads the stored length.
				txtLength.setText(getPrefsValue("MIdumpLength"));
				lblRemark.setText("command:\n" + "dump_image filename address size");
			}
		});
		
		Button btnOpenFile = new Button(comp, SWT.NONE);
		btnOpenFile.setText("Browser...");
		btnOpenFile.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				FileDialog fileChooser = new FileDialog(getShell(), SWT.OPEN);
				// open returns null when the user cancels, and then nothing changes.
				String filename = fileChooser.open();
				if (filename != null) {
					// The warning and the OK button state are set only on this path; text typed
					// straight into the filename field is not checked.
					if(StringUtil.containsChinese(filename)){
						lblWarning.setText("file path cannot contain chinese character.");
						getButton(IDialogConstants.OK_ID).setEnabled(false);
					}else{
						lblWarning.setText("");
						getButton(IDialogConstants.OK_ID).setEnabled(true);
					}
					txtFilename.setText(filename);
					
					if (btnLoad.getSelection()) {
						setPrefsValue("MIloadFilename", filename);
					}else if (btnVerify.getSelection()) {
						setPrefsValue("MIverifyFilename", filename);
					}else if (btnDump.getSelection()) {
						setPrefsValue("MIdumpFilenPath", filename);
					}
					
					setFilePath(filename);
				}
			}
		});
		
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.horizontalSpan = 2;
		btnOpenFile.setLayoutData(gd);
		
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.minimumWidth = 400;
		gd.grabExcessHorizontalSpace = true;
		
		txtFilename = new Text(comp, SWT.BORDER);
		txtFilename.setLayoutData(gd);
		txtFilename.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				// Each edit goes to the key of whichever mode is selected, so the three modes keep
				// separate remembered filenames; with no mode selected only filePath is updated.
				setFilePath(txtFilename.getText());
				
				if (btnLoad.getSelection()) {
					setPrefsValue("MIloadFilename", txtFilename.getText());
				}else if (btnVerify.getSelection()) {
					setPrefsValue("MIverifyFilename", txtFilename.getText());
				}else if (btnDump.getSelection()) {
					setPrefsValue("MIdumpFilenPath", txtFilename.getText());
				}
			}
		});

		Label lblAddr = new Label(comp, 0);
		lblAddr.setText("Address:");
		Label lblAddrPrefix = new Label(comp, 0);
		lblAddrPrefix.setText(DialogMessages.Value_0X);
		txtAddr = new Text(comp, SWT.BORDER);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		txtAddr.setLayoutData(gd);
		// Limits the typed part to eight characters; the prefix is shown by the label beside it
		// and added in setAddress, so typing 2000 yields the prefix followed by 2000.
		txtAddr.setTextLimit(8);
		txtAddr.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
					
				if (btnLoad.getSelection()) {
					setPrefsValue("MIloadAddr", txtAddr.getText());
				}else if (btnVerify.getSelection()) {
					setPrefsValue("MIverifyAddr", txtAddr.getText());
				}else if (btnDump.getSelection()) {
					setPrefsValue("MIdumpAddr", txtAddr.getText());
				}
				
				setAddress(DialogMessages.Value_0X+txtAddr.getText());
			}
		});
		
		Label lblLength = new Label(comp, 0);
		lblLength.setText("Length:");
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.horizontalSpan = 2;
		lblLength.setLayoutData(gd);
		
		txtLength = new Text(comp, SWT.BORDER);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		txtLength.setLayoutData(gd);
		txtLength.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				// Saved regardless of mode because there is one shared length key.
				setPrefsValue("MIdumpLength", txtLength.getText());
				setLength(txtLength.getText());
			}
		});
		
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.horizontalSpan = 3;
		lblWarning = new Label(comp, SWT.NONE);
		lblWarning.setLayoutData(gd);
		final Font font = new Font(null, "Arial", 14, SWT.BOLD);
		lblWarning.setFont(font);
		// the font is released with the label
		lblWarning.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				font.dispose();
			}
		});
		// System colors belong to the display and need no disposal, unlike the font above.
		lblWarning.setForeground(parent.getShell().getDisplay()
				.getSystemColor(SWT.COLOR_RED));
		
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.horizontalSpan = 3;
		lblRemark = new Label(comp, SWT.NONE);
		lblRemark.setLayoutData(gd);
		
		// Called last so that every widget initValue touches, lblRemark and txtLength included,
		// already exists.
		initValue();
		
		return super.createDialogArea(parent);
	}

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public boolean isDump() {
		return isDump;
	}

	public void setDump(boolean isDump) {
		this.isDump = isDump;
	}

	public static void main(String[] args) {
		// Standalone run that opens the dialog on the default display's active shell and prints
		// the collected values.
		MemoryImageDialog dialog = new MemoryImageDialog(Display.getDefault().getActiveShell(), CCoreCPUModel.C9000);
		int i = dialog.open();
		// open returns the id of the button that closed the dialog, so only OK prints the results.
		if(i == IDialogConstants.OK_ID){
			System.out.println(dialog.getCommand());
			System.out.println(dialog.getFilePath());
			System.out.println(dialog.getAddress());
			System.out.println(dialog.getLength());
		}
	}
	
}
