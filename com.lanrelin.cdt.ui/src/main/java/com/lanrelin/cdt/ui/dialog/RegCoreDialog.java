/*
 * A JFace dialog that lets the user either read several registers or write one register of the
 * current CPU model, and remembers the choice and values in preferences. Two radio buttons switch
 * a StackLayout between a multi-select list of readable registers and a combo plus hex text field
 * for writing. Each switch reloads the stored register selection, register index and value for
 * that panel. Listeners on the list, combo and text keep the fields mode, selectedRegisters and
 * writeValue current and write them back to preferences. createDialogArea must build every widget
 * before it calls initValue, which uses them.
 */
package com.lanrelin.cdt.ui.dialog;

import com.lanrelin.cdt.core.data.C0Register;
import com.lanrelin.cdt.core.data.C8KRegister;
import com.lanrelin.cdt.core.data.C9KRegister;
import com.lanrelin.cdt.core.data.CCoreCPUModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class RegCoreDialog extends CCoreDialog
{
	private Button	btnRead;
	private Button		btnWrite;

	private	Combo	comboRegister;
	private Label	lblWriteValuePrefix;

	/* Composite Stack */
	private StackLayout sl;

	private Composite compWrite;
	private Composite compRead;
	private Composite compStack;

	/* Composite Read */
	private ListViewer lvRegister;

	/**
	 * Index of the write register last picked in the combo; only the combo listener sets it, and
	 * it is saved as the int preference RCregCoreWriteReg.
	 */
	private int selectedIndex;

	/**
	 * Stays null if no radio button ends up selected, because only initValue and the radio
	 * listeners call setMode.
	 */
	private String	mode; /* read, write */

	private Text txtWriteValue;

	/**
	 * In read mode, the selected register names; in write mode, a one-element array holding the
	 * chosen write register.
	 */
	private Object[] selectedRegisters;

	/**
	 * The value prefix followed by the hex text from the write value field.
	 */
	private String writeValue;


	class RegisterLabelProvider extends LabelProvider
	{
		/**
		 * LabelProvider.getText uses toString, so the register name strings are shown unchanged.
		 */
		@Override public String getText(Object element) { return super.getText(element); }
	}

	class RegisterContentProvider implements IStructuredContentProvider
	{
		@Override public void dispose() {
		}

		@Override public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}

		@Override public Object[] getElements(Object inputElement) {
			// The input is always the String[] from getReadRegisterList, so an empty array gives
			// an empty list.
			return (Object[])inputElement;
		}
	}

	public RegCoreDialog(Shell parentShell, CCoreCPUModel currentCPUModel) {
		super(parentShell, currentCPUModel);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(DialogMessages.RegCoreDialog_TITLE);
	}


	/**
	 * Restores the last mode. If the stored selection matches neither readText nor writeText,
	 * neither radio is selected and compRead stays on top with no list input.
	 */
	private void initValue()
	{
		String sel = getPrefsValue("RCregCoreSelection");
		if (	readText.equals(sel) ) btnRead.setSelection(true);
			else
		if (	writeText.equals(sel)) btnWrite.setSelection(true);

		if ( btnRead.getSelection() )
		{
			setMode("read");
			lvRegister.setInput(getReadRegisterList());

			String regs = getPrefsValue("RCregCoreReadRegs");
			// "all" selects every register. Any other value is a comma-separated name list: "R0,
			// R1" splits to "R0" and " R1", which are trimmed to "R0" and "R1". Names are stored
			// as parsed and are not checked against the list.
			if (	!"all".equals(regs) ) {
				String[] regArray = regs.split(",");

				List<String> regList = new ArrayList<String>();
				for ( String reg : regArray) regList.add(reg.trim());
				lvRegister.getList().setSelection(regList.toArray(new String[]{}));
				setSelectedRegisters(regList.toArray(new String[]{}));
			} else {
				lvRegister.getList().selectAll();
				setSelectedRegisters(getReadRegisterList());
			}

			// The StackLayout shows only topControl, so the stack must be laid out again before
			// the change appears.
			sl.topControl = compRead;
			compStack.layout();
		} else {
			if ( btnWrite.getSelection() )
			{
				setMode("write");
				comboRegister.setItems(getWriteRegisterList());

				/* get last write register value */
				setWriteValue(DialogMessages.Value_0X + getPrefsValue("RCregCoreWriteAddr"));

				// The stored index must lie within the write register list; otherwise the array
				// lookup throws.
				comboRegister	.select(getPrefsIntValue("RCregCoreWriteReg"	));
				comboRegister 	.setText(getWriteRegisterList()[getPrefsIntValue("RCregCoreWriteReg")]);
				txtWriteValue			.setText(getPrefsValue("RCregCoreWriteAddr"	));

				setSelectedRegisters(new String[]{getWriteRegisterList()[getPrefsIntValue("RCregCoreWriteReg")]});

				sl.topControl = compWrite;

				compStack.layout();
			}
		}
	}

	/**
	 * Builds the access radios, the stacked read and write panels and their listeners, then
	 * restores state through initValue.
	 */
	@Override
	protected Control createDialogArea(Composite parent)
	{
		Composite comp = new Composite(parent,SWT.NONE);
		GridLayout layout = new GridLayout(1,false);
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);

		comp.setLayout(layout);
		comp.setLayoutData(gd);


		/* Read / Write Group */
		Group gpAccess = new Group(comp,SWT.NONE);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.widthHint 	= 220;
		gd.heightHint 	= 30;
		gpAccess.setLayout(new FillLayout());
		gpAccess.setLayoutData(gd);


		btnRead = new Button(gpAccess,SWT.RADIO);
		btnRead.addSelectionListener(new SelectionAdapter() {
			@Override public void widgetSelected(SelectionEvent e)
			{
				// SWT sends selection events to the radio being deselected as well, so only the
				// newly selected button acts.
				if (!btnRead.getSelection()) return;
				setPrefsValue("RCregCoreSelection", readText);

				setMode("read");
				lvRegister.setInput(getReadRegisterList());

				String regs = getPrefsValue("RCregCoreReadRegs");
				if (	!"all".equals(regs) ) {
					String[] regArray = regs.split(",");

					List<String> regList = new ArrayList<String>();
					for ( String reg : regArray) regList.add(reg.trim());
					lvRegister.getList().setSelection(regList.toArray(new String[]{}));
					setSelectedRegisters(regList.toArray(new String[]{}));
				} else {
					lvRegister.getList().selectAll();
					setSelectedRegisters(getReadRegisterList());
				}

				sl.topControl = compRead;
				compStack.layout();
			}
		});

		btnRead.setText(DialogMessages.RegCoreDialog_READ);


		btnWrite = new Button(gpAccess,SWT.RADIO);
		btnWrite.setText(DialogMessages.RegCoreDialog_WRITE);
		btnWrite.addSelectionListener(new SelectionAdapter() {
			@Override public void widgetSelected(SelectionEvent e)
			{
				// Same guard as the read radio. Here the selection preference is saved after the
				// panel is filled rather than before.
				if (!btnWrite.getSelection()) return;
				setMode("write");

				/* get last write register value */
				setWriteValue(DialogMessages.Value_0X + getPrefsValue("RCregCoreWriteAddr"));

				comboRegister	.setItems(getWriteRegisterList());
				comboRegister	.select(getPrefsIntValue("RCregCoreWriteReg"	));
				comboRegister	.setText(getWriteRegisterList()[getPrefsIntValue("RCregCoreWriteReg")]);
				txtWriteValue			.setText(getPrefsValue("RCregCoreWriteAddr"	));

				setSelectedRegisters(new String[]{getWriteRegisterList()[getPrefsIntValue("RCregCoreWriteReg")]});
				setPrefsValue("RCregCoreSelection", writeText);
				sl.topControl = compWrite;
				compStack.layout();
			}
		});


		/* Composite Stack */
		compStack = new Composite(comp,SWT.NONE);
		// Only one of compRead and compWrite is visible at a time, chosen by sl.topControl.
		sl = new StackLayout();
		compStack.setLayout(sl);


		/* Composite Read */
		compRead = new Composite(compStack,SWT.NONE);
		layout = new GridLayout(1,true);
		gd = new GridData(GridData.FILL_BOTH);

		compRead.setLayout(layout);
		compRead.setLayoutData(gd);

		gd = new GridData(GridData.FILL_BOTH);
		gd.heightHint = 180;

		lvRegister = new ListViewer(compRead,SWT.BORDER|SWT.MULTI|SWT.V_SCROLL);
		lvRegister.setContentProvider(new RegisterContentProvider());
		lvRegister.setLabelProvider(new RegisterLabelProvider());
		lvRegister.getList().setLayoutData(gd);
		lvRegister.getList().addMouseListener(new MouseAdapter() {
			@Override public void mouseUp(MouseEvent e)
			{
				// Button 3 is the right mouse button, so a right-click selects every register and
				// then falls through to the normal save.
				if ( e.button == 3 )
				{
					lvRegister.getList().selectAll();
				}

				setSelectedRegisters(lvRegister.getList().getSelection());
				// Arrays.toString gives "[R0, R1]". Stripping the brackets stores "R0, R1", the
				// format initValue splits on commas. An empty selection stores "". A right-click
				// stores every name, not "all".
				String selectedRegs = Arrays.toString(lvRegister.getList().getSelection());
				setPrefsValue("RCregCoreReadRegs",selectedRegs.substring(1,selectedRegs.length()-1));
			}
		});


		Label lblClickTip = new Label(compRead,SWT.NONE); lblClickTip.setText(DialogMessages.RegCoreDialog_TIP_0);
		Label lblCtrlClickTip = new Label(compRead,SWT.NONE); lblCtrlClickTip.setText(DialogMessages.RegCoreDialog_TIP_1);
		Label lblRightClickTip = new Label(compRead,SWT.NONE); lblRightClickTip.setText(DialogMessages.RegCoreDialog_TIP_2);


		/* Composite Write */
		compWrite = new Composite(compStack,SWT.NONE);
		layout = new GridLayout(3,false);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);

		compWrite.setLayout(layout);
		compWrite.setLayoutData(gd);

		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.widthHint 	= 100;

		// READ_ONLY limits input to list items, so getText returns the selected register name.
		comboRegister = new Combo(compWrite,SWT.READ_ONLY);
		comboRegister.setLayoutData(gd);
		comboRegister.addSelectionListener(new SelectionAdapter() {
			@Override public void widgetSelected(SelectionEvent e) {
				setSelectedRegisters(new String[]{comboRegister.getText()});
				selectedIndex = comboRegister.getSelectionIndex();
				setPrefsValue("RCregCoreWriteReg",selectedIndex);
			}
		});


		lblWriteValuePrefix = new Label(compWrite,SWT.NONE);
		lblWriteValuePrefix.setText(DialogMessages.Value_0X);


		txtWriteValue = new Text(compWrite,SWT.BORDER);
		txtWriteValue.setLayoutData(gd);
		txtWriteValue.addModifyListener(new ModifyListener() {
			@Override public void modifyText(ModifyEvent e) {
				// Runs on every edit. Typing "1F" sets writeValue to Value_0X followed by "1F" and
				// stores the bare "1F" as RCregCoreWriteAddr.
				setWriteValue(DialogMessages.Value_0X + txtWriteValue.getText());
				setPrefsValue("RCregCoreWriteAddr",txtWriteValue.getText());
			}
		});

		// Default panel before initValue, which may switch to compWrite.
		sl.topControl = compRead;
		initValue();

		return super.createDialogArea(parent);
	}


	/**
	 * Checks the model in the order C8K, C9K, C2K, C0. C2K uses the C9K read table, and an
	 * unmatched model gives an empty array.
	 */
	private String[] getReadRegisterList()
	{
		if ( isC8K() )
		{
			return C8KRegister.getReadRegisters();
		} else {
			if ( isC9K() ) {
				return C9KRegister.getReadRegisters();
			} else {
				if ( isC2K() ) {
					return C9KRegister.getReadRegisters();
				} else {
					if ( isC0() )
					{
						return C0Register.getReadRegisters();
					} else {
						return new String[]{};
					}
				}
			}
		}
	}


	/**
	 * Mirrors getReadRegisterList for writable registers. If the array is empty, the indexed
	 * lookups in the write paths throw.
	 */
	private String[] getWriteRegisterList()
	{
		if ( isC8K() ) {
			return C8KRegister.getWriteRegisters();
		} else {
			if ( isC9K() || isC2K() ) {
				return C9KRegister.getWriteRegisters();
			} else {
				if ( isC0() )
				{
					return C0Register.getWriteRegisters();
				} else {
					return new String[]{};
				}
			}
		}
	}


	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	/**
	 * Returns the stored array itself, whose contents depend on the mode last applied.
	 */
	public Object[] getSelectedRegisters() {
		return selectedRegisters;
	}

	public void setSelectedRegisters(Object[] selectedRegisters) {
		this.selectedRegisters = selectedRegisters;
	}

	public String getWriteValue() {
		return writeValue;
	}

	/**
	 * Holds the prefixed value. It is set both from stored preferences and from live edits in
	 * txtWriteValue.
	 */
	public void setWriteValue(String writeValue) {
		this.writeValue = writeValue;
	}
}
