/*
 * A modal dialog that lets the user pick a cache type (instruction or data), a set, a count and an
 * "All" check box. createDialogArea builds the widgets and then calls initValue, which fills them
 * from stored preferences and copies the values into plain fields. Each widget listener copies its
 * new value into the matching field and writes it back under the same preference key, so the next
 * dialog opens with the last input. Callers read the result through the getters after open()
 * returns.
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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class CacheLoadDialog extends CCoreDialog {

	/**
	 * Copies of the widgets' values, kept so the getters still work after the dialog closes and
	 * its widgets are disposed; cacheType holds the type string ("inst" or "data"), not the label
	 * shown in the combo.
	 */
	private String cacheType;
	private String set;
	private String count;
	private boolean allChecked;

	private Combo comboCacheType;
	private Text txtSet;
	private Text txtCount;
	private Button btnAll;

	/**
	 * The order of the constants fixes the combo indices: ICache is index 0 and DCache index 1,
	 * and that index is the number stored under CLcacheLoadType.
	 */
	enum CacheType {

		ICache("I-Cache", "inst"), //$NON-NLS-1$ //$NON-NLS-2$
		DCache("D-Cache", "data"); //$NON-NLS-1$ //$NON-NLS-2$

		/**
		 * name is the label shown in the combo; type is the value that getCacheType() reports to
		 * callers.
		 */
		private CacheType(String name, String type) {
			this.name = name;
			this.type = type;
		}

		private String name;
		private String type;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}
	}

	public CacheLoadDialog(Shell parentShell, CCoreCPUModel currentCPUModel) {
		super(parentShell, currentCPUModel);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(DialogMessages.CacheLoadDialog_TITLE);
	}

	/**
	 * Must run after the widgets exist, since it uses all four of them. The stored type index
	 * picks the combo entry and must be 0 or 1, or the array lookup fails; for example, a stored 1
	 * selects "D-Cache" and sets cacheType to "data".
	 */
	private void initValue() {
		comboCacheType.select(getPrefsIntValue("CLcacheLoadType")); //$NON-NLS-1$
		comboCacheType.setText(getComboList()[getPrefsIntValue("CLcacheLoadType")]); //$NON-NLS-1$

		// Text.setText fires the modify listeners registered in createDialogArea, which also copy
		// the text into set/count and store it again.
		txtSet.setText(getPrefsValue("CLcacheLoadSet")); //$NON-NLS-1$
		txtCount.setText(getPrefsValue("CLcacheLoadCount")); //$NON-NLS-1$

		btnAll.setSelection(getPrefsBooleanValue("CLcacheLoadIsSelectionAll")); //$NON-NLS-1$

		// select() and setSelection() fire no selection events, so cacheType and allChecked have
		// to be set here explicitly.
		setCacheType(getCacheType(getComboList()[getPrefsIntValue("CLcacheLoadType")])); //$NON-NLS-1$
		setSet(getPrefsValue("CLcacheLoadSet")); //$NON-NLS-1$
		setCount(getPrefsValue("CLcacheLoadCount")); //$NON-NLS-1$
		setAllChecked(getPrefsBooleanValue("CLcacheLoadIsSelectionAll")); //$NON-NLS-1$
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		final Composite comp = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		GridData gd = new GridData(GridData.FILL_BOTH);
		comp.setLayout(layout);
		comp.setLayoutData(gd);

		Label lblCacheType = new Label(comp, SWT.NONE);
		lblCacheType.setText("Cache Type:"); //$NON-NLS-1$

		// Read-only, so the text is always one of the enum labels that getCacheType(String) can
		// match.
		comboCacheType = new Combo(comp, SWT.READ_ONLY);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.grabExcessHorizontalSpace = true;
		gd.minimumWidth = 150;
		comboCacheType.setLayoutData(gd);
		comboCacheType.setItems(getComboList());
		comboCacheType.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				setCacheType(getCacheType(comboCacheType.getText()));
				setPrefsValue("CLcacheLoadType", comboCacheType.getSelectionIndex()); //$NON-NLS-1$
			}
		});

		Label lblSet = new Label(comp, SWT.NONE);
		lblSet.setText("Set:"); //$NON-NLS-1$

		txtSet = new Text(comp, SWT.BORDER);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		txtSet.setLayoutData(gd);
		// Allows at most three characters; the text is kept as a string with no numeric check.
		txtSet.setTextLimit(3);
		txtSet.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				setSet(txtSet.getText());
				setPrefsValue("CLcacheLoadSet", txtSet.getText()); //$NON-NLS-1$
			}
		});

		Label lblCount = new Label(comp, SWT.NONE);
		lblCount.setText("Count:"); //$NON-NLS-1$

		txtCount = new Text(comp, SWT.BORDER);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		txtCount.setLayoutData(gd);
		// Same three-character limit as Set, also kept as an unchecked string.
		txtCount.setTextLimit(3);
		txtCount.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				setCount(txtCount.getText());
				setPrefsValue("CLcacheLoadCount", txtCount.getText()); //$NON-NLS-1$
			}
		});

		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		// invisible placeholder so the check box lands in the second column
		Text txtEmpty = new Text(comp, SWT.NONE);
		txtEmpty.setLayoutData(gd);
		txtEmpty.setVisible(false);

		btnAll = new Button(comp, SWT.CHECK);
		btnAll.setLayoutData(gd);
		btnAll.setText("All"); //$NON-NLS-1$
		btnAll.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				setAllChecked(btnAll.getSelection());
				setPrefsValue("CLcacheLoadIsSelectionAll", btnAll.getSelection()); //$NON-NLS-1$
			}
		});

		// Called last because it needs every widget created above.
		initValue();

		return super.createDialogArea(parent);
	}

	public String getCacheType() {
		return cacheType;
	}

	public void setCacheType(String cacheType) {
		this.cacheType = cacheType;
	}

	public String getSet() {
		return set;
	}

	public void setSet(String set) {
		this.set = set;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public boolean isAllChecked() {
		return allChecked;
	}

	public void setAllChecked(boolean allChecked) {
		this.allChecked = allChecked;
	}

	/**
	 * Builds the labels in enum order, so combo index i matches CacheType.values()[i].
	 */
	private String[] getComboList() {
		List<String> typeList = new ArrayList<String>();
		for (CacheType type : CacheType.values()) {
			typeList.add(type.getName());
		}
		return typeList.toArray(new String[0]);
	}

	/**
	 * Maps a label back to its type string, e.g. "I-Cache" to "inst"; returns null for text that
	 * matches no constant, such as an empty string.
	 */
	private String getCacheType(String name) {
		for (CacheType type : CacheType.values()) {
			if (type.getName().equals(name)) {
				return type.getType();
			}
		}
		return null;
	}

	/**
	 * Opens the dialog on its own with the C9000 CPU model and prints the four results.
	 */
	public static void main(String[] args) {
		CacheLoadDialog dialog = new CacheLoadDialog(Display.getDefault().getActiveShell(), CCoreCPUModel.C9000);
		int i = dialog.open();
		// Prints the values only when the dialog is closed with OK.
		if (i == Window.OK) {
			System.out.println(dialog.getCacheType());
			System.out.println(dialog.getSet());
			System.out.println(dialog.getCount());
			System.out.println(dialog.isAllChecked());
		}
	}
}
