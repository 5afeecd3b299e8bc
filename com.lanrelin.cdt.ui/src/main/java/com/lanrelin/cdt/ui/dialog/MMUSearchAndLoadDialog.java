/*
 * Shows a two-tab dialog for a TLB search or a TLB load and reports which operation was chosen
 * through getMode. The search tab takes EA and TID as text and STS as 0 or 1, and the load tab
 * takes an index. Preferences store the raw input and the last selected tab, while the cached
 * fields for the search inputs get the DialogMessages.Value_0X prefix. Switching tabs reloads that
 * tab's stored values and sets mode to "tlbsx" for search or "tlbre" for load. Callers read the
 * getters after open returns.
 */
package com.lanrelin.cdt.ui.dialog;

import com.lanrelin.cdt.core.data.CCoreCPUModel;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class MMUSearchAndLoadDialog extends CCoreDialog {

	/**
	 * Cached results: ea, tid and sts hold the prefixed search inputs, index holds the raw load
	 * input, and mode names the operation matching the active tab.
	 */
	private String ea;
	private String tid;
	private String sts;
	private String index;
	private String mode;

	private CTabFolder folder;
	private Text txtEA;
	private Text txtTID;
	private Combo comboSTS;
	private Text txtIndex;

	/**
	 * The folder listener compares the selected item against this reference to tell the search tab
	 * from the load tab.
	 */
	private CTabItem tabSearchItem;

	public MMUSearchAndLoadDialog(Shell parentShell, CCoreCPUModel currentCPUModel) {
		super(parentShell, currentCPUModel);
	}

	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(DialogMessages.MMUSearchAndLoadDialog_TITLE);
	}
	
	/**
	 * The stored selection picks both the visible tab and which init runs; a stored value other
	 * than 0 or 1 runs neither, leaving mode and the other fields null.
	 */
	private void initValue(){
	    int selection = getPrefsIntValue("MMUsearchLoadSelection");
	    folder.setSelection(selection);
	    if (selection == 0){
	       initSearch();
	    }else if (selection == 1){
	       initLoad();
	    }
	}
	
	/**
	 * Reloads the search inputs from preferences into both the widgets and the prefixed fields,
	 * and marks the operation as a search.
	 */
	private void initSearch(){
	    txtEA.setText(getPrefsValue("MMUsearchEA"));
	    txtTID.setText(getPrefsValue("MMUsearchTID"));
	    comboSTS.setText(getPrefsValue("MMUsearchSTS"));
	    // The preference holds the combo text "0" or "1", and because the items are exactly
	    // {"0","1"}, that text read as an int is also the item index: a stored "1" selects item 1,
	    // which is "1".
	    comboSTS.select(getPrefsIntValue("MMUsearchSTS"));

        setMode("tlbsx");
        setEa(DialogMessages.Value_0X + getPrefsValue("MMUsearchEA"));
        setTid(DialogMessages.Value_0X + getPrefsValue("MMUsearchTID"));
        setSts(DialogMessages.Value_0X + getPrefsValue("MMUsearchSTS"));
	}
	
    /**
     * Sets only index and mode, so ea, tid and sts keep whatever the search tab last set, or null
     * if it never ran.
     */
    private void initLoad(){
        txtIndex.setText(getPrefsValue("MMUloadIndex"));        
        setMode("tlbre");
        setIndex(getPrefsValue("MMUloadIndex"));
    }
	

	/**
	 * Builds the tab folder with the search tab at index 0 and the load tab at index 1, matching
	 * the 0/1 values stored under "MMUsearchLoadSelection".
	 */
	protected Control createDialogArea(Composite parent) {
		Display display = parent.getDisplay();

		Composite comp = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		GridData gd = new GridData(GridData.FILL_BOTH);

		comp.setLayout(layout);
		comp.setLayoutData(gd);

		folder = new CTabFolder(comp, SWT.NONE);
    	// A user tab switch stores the new tab index and reloads that tab's stored values, so mode
    	// always follows the active tab.
    	folder.addSelectionListener(new SelectionAdapter() {
    		@Override
    		public void widgetSelected(SelectionEvent e) {
    			CTabItem selectedItem = (CTabItem) e.item;
    			if (selectedItem==tabSearchItem){
        			setPrefsValue("MMUsearchLoadSelection", 0);
    				initSearch();
    			}else{
    				setPrefsValue("MMUsearchLoadSelection", 1);
    				initLoad();
    			}
    		}
    	});

		folder.setMinimumCharacters(100);
		Color color = display.getSystemColor(SWT.COLOR_GRAY);
		folder.setSelectionBackground(color);
		folder.setSimple(false);
		folder.setUnselectedCloseVisible(true);
		folder.setLayout(new GridLayout());
		folder.setLayoutData(gd);

		tabSearchItem = new CTabItem(folder, SWT.NONE);
		tabSearchItem.setText(DialogMessages.MMUSearchAndLoadDialog_TBL_SEARCH);

		Composite compSearch = new Composite(folder, SWT.NONE);
		// Three columns per row: the field label, a fixed "0x"-style prefix label and the input.
		layout = new GridLayout(3, false);
		compSearch.setLayout(layout);
		compSearch.setLayoutData(gd);
		// From here gd is a new object with a 200 pixel width hint, shared by the EA, TID, STS and
		// index inputs; the FILL_BOTH data above stays with comp, folder and compSearch.
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.widthHint = 200;

		Label lblEA = new Label(compSearch, SWT.NONE);
		lblEA.setText(DialogMessages.MMUSearchAndLoadDialog_EA);
		Label lblEAV = new Label(compSearch, SWT.NONE);
		lblEAV.setText(DialogMessages.Value_0X);
		txtEA = new Text(compSearch, SWT.BORDER);
		txtEA.setLayoutData(gd);
		txtEA.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// The cached field gets the prefix, but the preference keeps the bare text, so
				// reloading does not add the prefix twice.
				setEa(DialogMessages.Value_0X + txtEA.getText());
		        setPrefsValue("MMUsearchEA", txtEA.getText());
			}
		});

		Label lblTID = new Label(compSearch, SWT.NONE);
		lblTID.setText(DialogMessages.MMUSearchAndLoadDialog_TID);
		Label lblTIDV = new Label(compSearch, SWT.NONE);
		lblTIDV.setText(DialogMessages.Value_0X);
		txtTID = new Text(compSearch, SWT.BORDER);
		txtTID.setLayoutData(gd);
		txtTID.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				setTid(DialogMessages.Value_0X + txtTID.getText());
		        setPrefsValue("MMUsearchTID", txtTID.getText());
			}
		});

		Label lblSTS = new Label(compSearch, SWT.NONE);
		lblSTS.setText(DialogMessages.MMUSearchAndLoadDialog_STS);

		Label lblSTSV = new Label(compSearch, SWT.NONE);
		lblSTSV.setText(DialogMessages.Value_0X);

		// Read-only, so STS can only be one of the two listed items; it is updated on selection
		// rather than on text edits.
		comboSTS = new Combo(compSearch, SWT.READ_ONLY);
		comboSTS.setLayoutData(gd);
		comboSTS.setItems(new String[] { "0", "1" });
		comboSTS.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				setSts(DialogMessages.Value_0X + comboSTS.getText());
		        setPrefsValue("MMUsearchSTS", comboSTS.getText());
			}
		});

		tabSearchItem.setControl(compSearch);

		CTabItem tabLoadItem = new CTabItem(folder, SWT.NONE);
		tabLoadItem.setText(DialogMessages.MMUSearchAndLoadDialog_TBL_LOAD);

		// The load tab has one column: the index box with a message label below it, and its value
		// is stored without the prefix.
		Composite compLoad = new Composite(folder, SWT.NONE);
		compLoad.setLayout(new GridLayout(1, false));

		txtIndex = new Text(compLoad, SWT.BORDER);
		txtIndex.setLayoutData(gd);
		txtIndex.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				setIndex(txtIndex.getText());
		        setPrefsValue("MMUloadIndex", txtIndex.getText());
			}
		});

		Label lblIndex = new Label(compLoad, SWT.NONE);
		lblIndex.setText(DialogMessages.MMUSearchAndLoadDialog_MESSAGE_0);
		tabLoadItem.setControl(compLoad);
		// Runs after both tabs and all inputs exist, because initSearch and initLoad call setText
		// on them.
		initValue();
		return super.createDialogArea(parent);
	}

	/**
	 * These accessors only touch the cached Strings; a tab that was never initialized in this
	 * session leaves its getters returning null.
	 */
	public String getEa() {
		return ea;
	}

	public void setEa(String ea) {
		this.ea = ea;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getSts() {
		return sts;
	}

	public void setSts(String sts) {
		this.sts = sts;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	/**
	 * Opens the dialog on the default display's active shell with the C9000 model as a manual test
	 * harness.
	 */
	public static void main(String[] args) {
		MMUSearchAndLoadDialog dialog = new MMUSearchAndLoadDialog(Display
				.getDefault().getActiveShell(), CCoreCPUModel.C9000);
		// Prints the results only when the dialog is closed with OK.
		int i = dialog.open();
		if (i == Window.OK) {
			System.out.println(dialog.getEa());
			System.out.println(dialog.getTid());
			System.out.println(dialog.getSts());
			System.out.println(dialog.getIndex());
			System.out.println(dialog.getMode());
		}
	}

}
