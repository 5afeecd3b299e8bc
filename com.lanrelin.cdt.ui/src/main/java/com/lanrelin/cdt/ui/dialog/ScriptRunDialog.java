/*
 * Lets the user pick a script file and returns its path through getFilePath. The path starts from
 * the saved preference, then follows both the browse button and direct typing into the text field,
 * and each change is written back to the preferences. A path picked by browsing that contains
 * Chinese characters shows a red warning and disables OK.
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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ScriptRunDialog extends CCoreDialog {

	/**
	 * Field initializers run after the base constructor, so the preference store is already
	 * available here.
	 */
	private String filePath = getPrefsValue("SRscriptFilename");

	private Text txtFilename;

	private Label lblWarning;

	public ScriptRunDialog(Shell parentShell, CCoreCPUModel currentCPUModel) {
		super(parentShell, currentCPUModel);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(DialogMessages.ScriptRunDialog_TITLE);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite comp = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		comp.setLayout(layout);
		comp.setLayoutData(gd);

		Button btnOpenFile = new Button(comp, SWT.NONE);
		btnOpenFile.setText(DialogMessages.ScriptRunDialog_BROWSER);
		btnOpenFile.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				FileDialog fileChooser = new FileDialog(getShell(), SWT.OPEN);
				String filename = fileChooser.open();
				// A cancelled file dialog returns null and leaves the path, warning and OK button
				// unchanged.
				if (filename == null) {
					return;
				}

				// Paths with Chinese characters are rejected: show a warning and disable OK
				if (StringUtil.containsChinese(filename)) {
					lblWarning.setText(DialogMessages.ScriptRunDialog_WARING_0);
					getButton(IDialogConstants.OK_ID).setEnabled(false);
				} else {
					lblWarning.setText("");
					getButton(IDialogConstants.OK_ID).setEnabled(true);
				}
				// This setText runs the modify listener, which updates filePath and saves the
				// preference, so the write below stores the same value again.
				txtFilename.setText(filename);
				
				setPrefsValue("SRscriptFilename", filename);
			}
		});
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		btnOpenFile.setLayoutData(gd);

		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.minimumWidth = 400;
		gd.grabExcessHorizontalSpace = true;
		txtFilename = new Text(comp, SWT.BORDER);
		txtFilename.setLayoutData(gd);
		// The modify listener is attached only after this call, so restoring the saved name does
		// not run it; filePath already holds that value from its initializer.
		txtFilename.setText(getPrefsValue("SRscriptFilename"));
		txtFilename.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				// Typed changes update the path and preference but do not run the
				// Chinese-character check that the browse button applies.
				setFilePath(txtFilename.getText());
				setPrefsValue("SRscriptFilename", txtFilename.getText());
			}

		});

		
		gd=new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.horizontalSpan=2;
		
		lblWarning = new Label(comp, SWT.NONE);
		lblWarning.setLayoutData(gd);
		// A null device makes SWT use the default display, and fonts are not garbage collected, so
		// the dispose listener below must free it.
		final Font font = new Font(null,"Arial", 14, SWT.BOLD);
		lblWarning.setFont(font);
		// the font is released with the label
		lblWarning.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				font.dispose();
			}
		});
		// System colors belong to the display and must not be disposed.
		lblWarning.setForeground(parent.getShell().getDisplay().getSystemColor(SWT.COLOR_RED));

		return super.createDialogArea(parent);
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public static void main(String[] args) {
		ScriptRunDialog dialog = new ScriptRunDialog(Display.getDefault().getActiveShell(), CCoreCPUModel.C9000);
		int i = dialog.open();
		if (i == IDialogConstants.OK_ID) {
			System.out.println(dialog.getFilePath());
		}
	}

}
