/*
 * Shows a dialog for editing one MMU TLB entry: thirteen text boxes in three framed groups titled
 * WS0, WS1 and WS2, plus a "TLB Way" box beneath them. Each box is paired with a String field and
 * a preference key of the form "MMUConfiguration<NAME>". Typing in a box updates both the field
 * and the preference. When the dialog area is built, the stored preferences are copied into the
 * boxes and the fields, so the dialog reopens with the last values entered. Callers read the
 * results through the getters; the values are raw, unchecked text.
 */
package com.lanrelin.cdt.ui.dialog;

import com.lanrelin.cdt.core.data.CCoreCPUModel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class MMUConfigurationC9KDialog extends CCoreDialog {
	/**
	 * These fields cache the latest text of the matching Text widgets, so callers can still read
	 * them through the getters after the dialog closes; each stays null until initValue or a
	 * modify listener sets it.
	 */
	private String way;
	private String epn;
	private String v;
	private String ts;
	private String size;
	private String tid;
	private String rpn;
	private String erpn;
	private String il1id;
	private String u0123;
	private String wimge;
	private String uxwr;
	private String sxwr;

	/**
	 * These fields are assigned only in createDialogArea; initValue and the listeners dereference
	 * them, so none of them may run before the widgets exist.
	 */
	private Text txtEpn;
	private Text txtV;
	private Text txtTs;
	private Text txtSize;
	private Text txtTid;
	private Text txtRpn;
	private Text txtErpn;
	private Text txtIl1id;
	private Text txtU0123;
	private Text txtWimge;
	private Text txtUxwr;
	private Text txtSxwr;
	private Text txtWay;

	/**
	 * Hands the parent shell and CPU model to CCoreDialog, which owns the preference access used
	 * through getPrefsValue and setPrefsValue.
	 */
	public MMUConfigurationC9KDialog(Shell parentShell, CCoreCPUModel currentCPUModel) {
		super(parentShell, currentCPUModel);
	}

	/**
	 * Sets the window title from the shared message bundle after the base class has configured the
	 * shell.
	 */
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(DialogMessages.MMUConfigurationDialog_TITLE);
	}

	/**
	 * Fills every box from its stored preference, then writes the same stored values into the
	 * cached fields, so each getter returns the stored value even if the user edits nothing.
	 */
	private void initValue() {
		txtEpn.setText(getPrefsValue("MMUConfigurationEPN"));
		txtV.setText(getPrefsValue("MMUConfigurationV"));
		txtTs.setText(getPrefsValue("MMUConfigurationTS"));
		txtSize.setText(getPrefsValue("MMUConfigurationSIZE"));
		txtTid.setText(getPrefsValue("MMUConfigurationTID"));
		txtErpn.setText(getPrefsValue("MMUConfigurationERPN"));
		txtRpn.setText(getPrefsValue("MMUConfigurationRPN"));
		txtIl1id.setText(getPrefsValue("MMUConfigurationIL1ID"));
		txtU0123.setText(getPrefsValue("MMUConfigurationU0123"));
		txtWimge.setText(getPrefsValue("MMUConfigurationWIMGE"));
		txtUxwr.setText(getPrefsValue("MMUConfigurationUXWR"));
		txtSxwr.setText(getPrefsValue("MMUConfigurationSXWR"));
		txtWay.setText(getPrefsValue("MMUConfigurationWAY"));

		// The keys here must match the ones written by the modify listeners in createDialogArea; a
		// mismatch would break the round trip so edits would not reappear when the dialog reopens.
		setEpn(getPrefsValue("MMUConfigurationEPN"));
		setV(getPrefsValue("MMUConfigurationV"));
		setTs(getPrefsValue("MMUConfigurationTS"));
		setSize(getPrefsValue("MMUConfigurationSIZE"));
		setTid(getPrefsValue("MMUConfigurationTID"));
		setErpn(getPrefsValue("MMUConfigurationERPN"));
		setRpn(getPrefsValue("MMUConfigurationRPN"));
		setIl1id(getPrefsValue("MMUConfigurationIL1ID"));
		setU0123(getPrefsValue("MMUConfigurationU0123"));
		setWimge(getPrefsValue("MMUConfigurationWIMGE"));
		setUxwr(getPrefsValue("MMUConfigurationUXWR"));
		setSxwr(getPrefsValue("MMUConfigurationSXWR"));
		setWay(getPrefsValue("MMUConfigurationWAY"));
	}

	/**
	 * Builds a vertical stack: first a horizontal row holding the three groups, then a two-column
	 * row for the TLB way, and finally whatever the base dialog area adds.
	 */
	protected Control createDialogArea(Composite parent) {

		Composite compMain = new Composite(parent, SWT.NONE);
		compMain.setLayout(new RowLayout(SWT.VERTICAL));
		Composite comp = new Composite(compMain, SWT.NONE);
		comp.setLayout(new RowLayout());

		GridLayout layout;
		GridData gd;
		// This one RowData instance sizes every group to 150 by 140 pixels; changing it resizes
		// WS0, WS1 and WS2 together.
		RowData rd = new RowData();
		rd.width = 150;
		rd.height = 140;

		Group gpWs0 = new Group(comp, SWT.NONE);
		gpWs0.setText("WS0");
		gpWs0.setLayoutData(rd);
		// Two columns, so each label sits to the left of its text box; WS1 and WS2 reuse this same
		// layout object.
		layout = new GridLayout(2, false);
		gpWs0.setLayout(layout);
		// Every Text in the dialog, including the TLB way box, shares this GridData, which fills
		// the column horizontally and takes any spare width.
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.grabExcessHorizontalSpace = true;
		Label lblEpn = new Label(gpWs0, SWT.NONE);
		lblEpn.setText("EPN:");
		txtEpn = new Text(gpWs0, SWT.BORDER);
		txtEpn.setLayoutData(gd);
		// Each box follows the same pattern: on every keystroke the cached field and the
		// preference under its key are both overwritten with the full current text.
		txtEpn.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				setEpn(txtEpn.getText());
				setPrefsValue("MMUConfigurationEPN", txtEpn.getText());
			}
		});

		Label lblV = new Label(gpWs0, SWT.NONE);
		lblV.setText("V:");
		txtV = new Text(gpWs0, SWT.BORDER);
		txtV.setLayoutData(gd);
		txtV.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				setV(txtV.getText());
				setPrefsValue("MMUConfigurationV", txtV.getText());
			}
		});

		Label lblTs = new Label(gpWs0, SWT.NONE);
		lblTs.setText("TS:");
		txtTs = new Text(gpWs0, SWT.BORDER);
		txtTs.setLayoutData(gd);
		txtTs.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				setTs(txtTs.getText());
				setPrefsValue("MMUConfigurationTS", txtTs.getText());
			}
		});

		Label lblSize = new Label(gpWs0, SWT.NONE);
		lblSize.setText("SIZE:");
		txtSize = new Text(gpWs0, SWT.BORDER);
		txtSize.setLayoutData(gd);
		txtSize.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				setSize(txtSize.getText());
				setPrefsValue("MMUConfigurationSIZE", txtSize.getText());
			}
		});

		Label lblTid = new Label(gpWs0, SWT.NONE);
		lblTid.setText("TID:");
		txtTid = new Text(gpWs0, SWT.BORDER);
		txtTid.setLayoutData(gd);
		txtTid.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				setTid(txtTid.getText());
				setPrefsValue("MMUConfigurationTID", txtTid.getText());
			}
		});

		// WS1 holds only RPN and ERPN, but it reuses WS0's layout and size, so it is laid out the
		// same way.
		Group gpWs1 = new Group(comp, SWT.NONE);
		gpWs1.setText("WS1");
		gpWs1.setLayout(layout);
		gpWs1.setLayoutData(rd);

		Label lblRpn = new Label(gpWs1, SWT.NONE);
		lblRpn.setText("RPN:");
		txtRpn = new Text(gpWs1, SWT.BORDER);
		txtRpn.setLayoutData(gd);
		txtRpn.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				setRpn(txtRpn.getText());
				setPrefsValue("MMUConfigurationRPN", txtRpn.getText());
			}
		});

		Label lblErpn = new Label(gpWs1, SWT.NONE);
		lblErpn.setText("ERPN:");
		txtErpn = new Text(gpWs1, SWT.BORDER);
		txtErpn.setLayoutData(gd);
		txtErpn.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				setErpn(txtErpn.getText());
				setPrefsValue("MMUConfigurationERPN", txtErpn.getText());
			}
		});

		// WS2 takes the remaining five fields in the same fixed 150 by 140 group, so its rows must
		// fit in the space set by rd.
		Group gpWs2 = new Group(comp, SWT.NONE);
		gpWs2.setText("WS2");
		gpWs2.setLayout(layout);
		gpWs2.setLayoutData(rd);

		Label lblIl1id = new Label(gpWs2, SWT.NONE);
		lblIl1id.setText("IL1ID:");
		txtIl1id = new Text(gpWs2, SWT.BORDER);
		txtIl1id.setLayoutData(gd);
		txtIl1id.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				setIl1id(txtIl1id.getText());
				setPrefsValue("MMUConfigurationIL1ID", txtIl1id.getText());
			}
		});

		Label lblU0123 = new Label(gpWs2, SWT.NONE);
		lblU0123.setText("U0123:");
		txtU0123 = new Text(gpWs2, SWT.BORDER);
		txtU0123.setLayoutData(gd);
		txtU0123.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				setU0123(txtU0123.getText());
				setPrefsValue("MMUConfigurationU0123", txtU0123.getText());
			}
		});

		Label lblWimge = new Label(gpWs2, SWT.NONE);
		lblWimge.setText("WIMGE:");
		txtWimge = new Text(gpWs2, SWT.BORDER);
		txtWimge.setLayoutData(gd);
		txtWimge.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				setWimge(txtWimge.getText());
				setPrefsValue("MMUConfigurationWIMGE", txtWimge.getText());
			}
		});

		Label lblUxwr = new Label(gpWs2, SWT.NONE);
		lblUxwr.setText("UXWR:");
		txtUxwr = new Text(gpWs2, SWT.BORDER);
		txtUxwr.setLayoutData(gd);
		txtUxwr.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				setUxwr(txtUxwr.getText());
				setPrefsValue("MMUConfigurationUXWR", txtUxwr.getText());
			}
		});

		Label lblSxwr = new Label(gpWs2, SWT.NONE);
		lblSxwr.setText("SXWR");
		txtSxwr = new Text(gpWs2, SWT.BORDER);
		txtSxwr.setLayoutData(gd);
		txtSxwr.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				setSxwr(txtSxwr.getText());
				setPrefsValue("MMUConfigurationSXWR", txtSxwr.getText());
			}
		});

		// The TLB way box sits in its own composite under the groups rather than inside a group,
		// but it stores its value the same way as the other boxes.
		Composite compIndex = new Composite(compMain, SWT.NONE);
		compIndex.setLayout(new GridLayout(2, false));
		// A fresh RowData is needed here so the group data above keeps its 140 pixel height; this
		// one fixes only the width.
		rd = new RowData();
		rd.width = 150;
		compIndex.setLayoutData(rd);
		Label lblIndex = new Label(compIndex, SWT.NONE);
		lblIndex.setText("TLB Way:");
		txtWay = new Text(compIndex, SWT.BORDER);
		txtWay.setLayoutData(gd);
		txtWay.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				setWay(txtWay.getText());
				setPrefsValue("MMUConfigurationWAY", txtWay.getText());
			}
		});
		// Runs last because it calls setText on every Text field, which would throw a
		// NullPointerException if any box were still unassigned.
		initValue();
		return super.createDialogArea(parent);
	}

	/**
	 * The getters and setters below only read or write the cached Strings; they do not touch the
	 * widgets or preferences, so calling a setter does not change what the dialog shows.
	 */
	public String getWay() {
		return way;
	}

	public void setWay(String way) {
		this.way = way;
	}

	public String getEpn() {
		return epn;
	}

	public void setEpn(String epn) {
		this.epn = epn;
	}

	public String getV() {
		return v;
	}

	public void setV(String v) {
		this.v = v;
	}

	public String getTs() {
		return ts;
	}

	public void setTs(String ts) {
		this.ts = ts;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getRpn() {
		return rpn;
	}

	public void setRpn(String rpn) {
		this.rpn = rpn;
	}

	public String getErpn() {
		return erpn;
	}

	public void setErpn(String erpn) {
		this.erpn = erpn;
	}

	public String getIl1id() {
		return il1id;
	}

	public void setIl1id(String il1id) {
		this.il1id = il1id;
	}

	public String getU0123() {
		return u0123;
	}

	public void setU0123(String u0123) {
		this.u0123 = u0123;
	}

	public String getWimge() {
		return wimge;
	}

	public void setWimge(String wimge) {
		this.wimge = wimge;
	}

	public String getUxwr() {
		return uxwr;
	}

	public void setUxwr(String uxwr) {
		this.uxwr = uxwr;
	}

	public String getSxwr() {
		return sxwr;
	}

	public void setSxwr(String sxwr) {
		this.sxwr = sxwr;
	}

	/**
	 * Opens the dialog on the default display's active shell with the C9000 model for a quick
	 * manual check; the return code and entered values are ignored.
	 */
	public static void main(String[] args) {
		MMUConfigurationC9KDialog dialog = new MMUConfigurationC9KDialog(Display.getDefault().getActiveShell(), CCoreCPUModel.C9000);
		dialog.open();
	}

}
