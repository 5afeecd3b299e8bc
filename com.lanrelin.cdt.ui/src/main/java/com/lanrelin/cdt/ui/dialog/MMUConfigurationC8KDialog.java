/*
 * Builds a dialog of labelled text boxes in three groups (WS0 with five boxes, WS1 with two, WS2
 * with five), plus a separate TLB Index box, and keeps each box in step with a string field and a
 * preference key. createDialogArea creates the widgets and attaches a modify listener to each box,
 * then calls initValue to fill the boxes from stored preferences. From then on, every edit copies
 * the box text into its field and writes it straight back to preferences. Callers read the results
 * through the getters; initValue must run only after the Text widgets exist, which is why it is
 * called last in createDialogArea.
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

public class MMUConfigurationC8KDialog extends CCoreDialog{
	/**
	 * The string fields hold the latest text of the matching box; they stay null until
	 * createDialogArea has run initValue.
	 */
	private String index;
	private String epn;
	private String v;
	private String ts;
	private String size;
	private String tid;
	private String erpn;
	private String rpn;
	private String u0123;
	private String wimg;
	private String e;
	private String uxwr;
	private String sxwr;

	/**
	 * Text widgets are assigned in createDialogArea, so they are null before the dialog area is
	 * built.
	 */
	private Text txtEpn;
	private Text txtV;
	private Text txtTs;
	private Text txtSize;
	private Text txtTid;
	private Text txtErpn;
	private Text txtRpn;
	private Text txtU0123;
	private Text txtWimg;
	private Text txtE;
	private Text txtUxwr;
	private Text txtSxwr;
	private Text txtIndex;
	
	/**
	 * @see CCoreDialog#CCoreDialog(Shell, CCoreCPUModel)
	 */
	public MMUConfigurationC8KDialog(Shell parentShell, CCoreCPUModel currentCPUModel) {
		super(parentShell, currentCPUModel);
	}
	
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		// The window title comes from DialogMessages rather than a literal, unlike the group and
		// label captions below.
		newShell.setText(DialogMessages.MMUConfigurationDialog_TITLE);
	}
	
	/**
	 * Listeners are already attached when this runs, and SWT fires a modify event on setText, so
	 * each setText below also sets the field and writes the same value back to preferences. The
	 * setter calls that follow assign the same values again. The index field alone is set from the
	 * box text rather than from the preference.
	 */
	private void initValue(){
		//get preference values
		txtEpn.setText(getPrefsValue("MMUConfigurationEPN"));
		txtV.setText(getPrefsValue("MMUConfigurationV"));
		txtTs.setText(getPrefsValue("MMUConfigurationTS"));
		txtSize.setText(getPrefsValue("MMUConfigurationSIZE"));
		txtTid.setText(getPrefsValue("MMUConfigurationTID"));
		txtErpn.setText(getPrefsValue("MMUConfigurationERPN"));
		txtRpn.setText(getPrefsValue("MMUConfigurationRPN"));
		txtU0123.setText(getPrefsValue("MMUConfigurationU0123"));
		txtWimg.setText(getPrefsValue("MMUConfigurationWIMG"));
		txtE.setText(getPrefsValue("MMUConfigurationE"));
		txtUxwr.setText(getPrefsValue("MMUConfigurationUXWR"));
		txtSxwr.setText(getPrefsValue("MMUConfigurationSXWR"));
		txtIndex.setText(getPrefsValue("MMUConfigurationINDEX"));
		
		setEpn(getPrefsValue("MMUConfigurationEPN"));
		setV(getPrefsValue("MMUConfigurationV"));
		setTs(getPrefsValue("MMUConfigurationTS"));
		setSize(getPrefsValue("MMUConfigurationSIZE"));
		setTid(getPrefsValue("MMUConfigurationTID"));
		setErpn(getPrefsValue("MMUConfigurationERPN"));
		setRpn(getPrefsValue("MMUConfigurationRPN"));
		setU0123(getPrefsValue("MMUConfigurationU0123"));
		setWimg(getPrefsValue("MMUConfigurationWIMG"));
		setE(getPrefsValue("MMUConfigurationE"));
		setUxwr(getPrefsValue("MMUConfigurationUXWR"));
		setSxwr(getPrefsValue("MMUConfigurationSXWR"));
		setIndex(txtIndex.getText());
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite compMain = new Composite(parent, SWT.NONE);
		// Vertical row layout stacks the row of groups above the index row.
		compMain.setLayout(new RowLayout(SWT.VERTICAL));
		
		Composite comp = new Composite(compMain, SWT.NONE);
		// Default RowLayout is horizontal, so WS0, WS1 and WS2 sit side by side.
		comp.setLayout(new RowLayout());
		// One RowData object gives each of the three groups a size of 150 by 140.
		RowData rd = new RowData();
		rd.width = 150;
		rd.height = 140;
		//WS0
		Group gpWs0 = new Group(comp, SWT.NONE);
		gpWs0.setText("WS0"); //$NON-NLS-1$
		gpWs0.setLayoutData(rd);

		// Two columns, not of equal width, so each label and its text box form one row. The same
		// layout object is used for all three groups.
		GridLayout layout = new GridLayout(2, false);
		gpWs0.setLayout(layout);

		// HORIZONTAL_ALIGN_FILL with grabExcessHorizontalSpace lets each text box widen to the
		// space left beside its label. This one GridData is passed to every text box in the
		// dialog.
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.grabExcessHorizontalSpace = true;

		Label lblEpn = new Label(gpWs0, SWT.NONE);
		lblEpn.setText("EPN:"); //$NON-NLS-1$

		txtEpn = new Text(gpWs0, SWT.BORDER);
		txtEpn.setLayoutData(gd);
		// Each edit updates the field and stores the text under the matching preference key at
		// once. A value typed and then cancelled is therefore still kept in preferences.
		txtEpn.addModifyListener(new ModifyListener() {
			
			@Override
			public void modifyText(ModifyEvent e) {
				setEpn(txtEpn.getText());
				setPrefsValue("MMUConfigurationEPN", txtEpn.getText());
			}
		});

		Label lblV = new Label(gpWs0, SWT.NONE);
		lblV.setText("V:"); //$NON-NLS-1$

		txtV = new Text(gpWs0, SWT.BORDER);
		txtV.setLayoutData(gd);
		txtV.addModifyListener(new ModifyListener() {
			
			@Override
			public void modifyText(ModifyEvent e) {
				setV(txtV.getText());
				setPrefsValue("MMUConfigurationV", txtV.getText());
			}
		});

		Label lblTs = new Label(gpWs0, SWT.NONE);
		lblTs.setText("TS:"); //$NON-NLS-1$

		txtTs = new Text(gpWs0, SWT.BORDER);
		txtTs.setLayoutData(gd);
		txtTs.addModifyListener(new ModifyListener() {
			
			@Override
			public void modifyText(ModifyEvent e) {
				setTs(txtTs.getText());
				setPrefsValue("MMUConfigurationTS", txtTs.getText());
			}
		});

		Label lblSize = new Label(gpWs0, SWT.NONE);
		lblSize.setText("SIZE:"); //$NON-NLS-1$

		txtSize = new Text(gpWs0, SWT.BORDER);
		txtSize.setLayoutData(gd);
		txtSize.addModifyListener(new ModifyListener() {
			
			@Override
			public void modifyText(ModifyEvent e) {
				setSize(txtSize.getText());
				setPrefsValue("MMUConfigurationSIZE", txtSize.getText());
			}
		});
		
		Label lblTid = new Label(gpWs0, SWT.NONE);
		lblTid.setText("TID:"); //$NON-NLS-1$

		txtTid = new Text(gpWs0, SWT.BORDER);
		txtTid.setLayoutData(gd);
		txtTid.addModifyListener(new ModifyListener() {
			
			@Override
			public void modifyText(ModifyEvent e) {
				setTid(txtTid.getText());
				setPrefsValue("MMUConfigurationTID", txtTid.getText());
			}
		});

		//WS1
		Group gpWs1 = new Group(comp, SWT.NONE);
		gpWs1.setText("WS1"); //$NON-NLS-1$
		gpWs1.setLayout(layout);
		gpWs1.setLayoutData(rd);

		Label lblErpn = new Label(gpWs1, SWT.NONE);
		lblErpn.setText("ERPN:"); //$NON-NLS-1$

		txtErpn = new Text(gpWs1, SWT.BORDER);
		txtErpn.setLayoutData(gd);
		txtErpn.addModifyListener(new ModifyListener() {
			
			@Override
			public void modifyText(ModifyEvent e) {
				setErpn(txtErpn.getText());
				setPrefsValue("MMUConfigurationERPN", txtErpn.getText());
			}
		});

		Label lblRpn = new Label(gpWs1, SWT.NONE);
		lblRpn.setText("RPN:"); //$NON-NLS-1$

		txtRpn = new Text(gpWs1, SWT.BORDER);
		txtRpn.setLayoutData(gd);
		txtRpn.addModifyListener(new ModifyListener() {
			
			@Override
			public void modifyText(ModifyEvent e) {
				setRpn(txtRpn.getText());
				setPrefsValue("MMUConfigurationRPN", txtRpn.getText());
			}
		});

		//WS2
		Group gpWs2 = new Group(comp, SWT.NONE);
		gpWs2.setText("WS2"); //$NON-NLS-1$
		gpWs2.setLayout(layout);
		gpWs2.setLayoutData(rd);

		Label lblU0123 = new Label(gpWs2, SWT.NONE);
		lblU0123.setText("U0123:"); //$NON-NLS-1$

		txtU0123 = new Text(gpWs2, SWT.BORDER);
		txtU0123.setLayoutData(gd);
		txtU0123.addModifyListener(new ModifyListener() {
			
			@Override
			public void modifyText(ModifyEvent e) {
				setU0123(txtU0123.getText());
				setPrefsValue("MMUConfigurationU0123", txtU0123.getText());
			}
		});
		
		Label lblWimg = new Label(gpWs2, SWT.NONE);
		lblWimg.setText("WIMG:"); //$NON-NLS-1$

		txtWimg = new Text(gpWs2, SWT.BORDER);
		txtWimg.setLayoutData(gd);
		txtWimg.addModifyListener(new ModifyListener() {
			
			@Override
			public void modifyText(ModifyEvent e) {
				setWimg(txtWimg.getText());
				setPrefsValue("MMUConfigurationWIMG", txtWimg.getText());
			}
		});

		Label lblE = new Label(gpWs2, SWT.NONE);
		lblE.setText("E:"); //$NON-NLS-1$

		txtE = new Text(gpWs2, SWT.BORDER);
		txtE.setLayoutData(gd);
		txtE.addModifyListener(new ModifyListener() {
			
			@Override
			public void modifyText(ModifyEvent e) {
				setE(txtE.getText());
				setPrefsValue("MMUConfigurationE", txtE.getText());
			}
		});

		Label lblUxwr = new Label(gpWs2, SWT.NONE);
		lblUxwr.setText("UXWR:"); //$NON-NLS-1$

		txtUxwr = new Text(gpWs2, SWT.BORDER);
		txtUxwr.setLayoutData(gd);
		txtUxwr.addModifyListener(new ModifyListener() {
			
			@Override
			public void modifyText(ModifyEvent e) {
				setUxwr(txtUxwr.getText());
				setPrefsValue("MMUConfigurationUXWR", txtUxwr.getText());
			}
		});
		
		Label lblSxwr = new Label(gpWs2, SWT.NONE);
		lblSxwr.setText("SXWR"); //$NON-NLS-1$

		txtSxwr = new Text(gpWs2, SWT.BORDER);
		txtSxwr.setLayoutData(gd);
		txtSxwr.addModifyListener(new ModifyListener() {
			
			@Override
			public void modifyText(ModifyEvent e) {
				setSxwr(txtSxwr.getText());
				setPrefsValue("MMUConfigurationSXWR", txtSxwr.getText());
			}
		});

		// The index row is a separate composite under compMain, so it lays out below the groups
		// rather than inside them.
		Composite compIndex = new Composite(compMain, SWT.NONE);
		compIndex.setLayout(new GridLayout(2, false));
		// A fresh RowData is needed here, because rd still belongs to the three groups. Only the
		// width is set, so the height is left to the composite's preferred size.
		rd = new RowData();
		rd.width = 150;
		compIndex.setLayoutData(rd);

		Label lblIndex = new Label(compIndex, SWT.NONE);
		lblIndex.setText("TLB Index:"); //$NON-NLS-1$

		txtIndex = new Text(compIndex, SWT.BORDER);
		txtIndex.setLayoutData(gd);
		// The user can type at most two characters into the index box.
		txtIndex.setTextLimit(2);
		txtIndex.addModifyListener(new ModifyListener() {
			
			@Override
			public void modifyText(ModifyEvent e) {
				setIndex(txtIndex.getText());
				setPrefsValue("MMUConfigurationINDEX", txtIndex.getText());
			}
		});
		
		// This call must stay after every Text is created, because initValue calls setText on each
		// of them.
		initValue();

		// compMain is built on parent before this call, so whatever the superclass creates on the
		// same parent comes after it.
		return super.createDialogArea(parent);
	}
	
	
	/**
	 * The getters return the field values, which the listeners refresh on every edit. They return
	 * null if the dialog area was never created.
	 */
	public String getIndex() {
		return index;
	}

	/**
	 * The setters change only the field and do not update the text box or preferences. A value set
	 * here is replaced by the next edit or the next initValue.
	 */
	public void setIndex(String index) {
		this.index = index;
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

	public String getErpn() {
		return erpn;
	}

	public void setErpn(String erpn) {
		this.erpn = erpn;
	}

	public String getRpn() {
		return rpn;
	}

	public void setRpn(String rpn) {
		this.rpn = rpn;
	}

	public String getU0123() {
		return u0123;
	}

	public void setU0123(String u0123) {
		this.u0123 = u0123;
	}

	public String getWimg() {
		return wimg;
	}

	public void setWimg(String wimg) {
		this.wimg = wimg;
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
	 * E is read and written the same way as the other fields, through txtE and the
	 * MMUConfigurationE key.
	 */
	public String getE() {
		return e;
	}

	public void setE(String e) {
		this.e = e;
	}

	/**
	 * Stand-alone launcher that opens the dialog for the C9000 CPU model, with the active shell of
	 * the default display as its parent.
	 */
	public static void main(String[] args) {
		MMUConfigurationC8KDialog dialog = new MMUConfigurationC8KDialog(Display.getDefault().getActiveShell(), CCoreCPUModel.C9000);
		dialog.open();
	}
}
