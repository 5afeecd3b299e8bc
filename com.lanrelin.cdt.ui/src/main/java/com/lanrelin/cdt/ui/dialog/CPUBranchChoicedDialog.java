/*
 * Two-pane dialog for picking a CPU model and one of its branches. The left tree lists CPU models.
 * Choosing one publishes the model and a default branch to the shared CCorePublicObject, then
 * rebuilds the right tree from CCoreCPUModel.getBranch. Choosing a branch on the right updates
 * both branchName and the shared branch model, and a double-click there confirms the dialog.
 * Callers read the result through getBranchName after open returns.
 */
package com.lanrelin.cdt.ui.dialog;

import com.lanrelin.cdt.core.data.CCoreCPUModel;
import com.lanrelin.cdt.core.data.CCorePublicObject;
import com.lanrelin.cdt.ui.CCoreSharedImages;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.osgi.util.TextProcessor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class CPUBranchChoicedDialog extends CCoreDialog {

	/**
	 * Starts as the name of the C0 branch C001, so getBranchName has a value even if no branch is
	 * ever clicked.
	 */
	private String branchName = CCoreCPUModel.c0Branch.C001.getName() ;  

	/**
	 * Kept as a field because the CPU tree's listener clears and refills it.
	 */
	private Tree cpuBranchTree;

	public CPUBranchChoicedDialog(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(DialogMessages.CPUBranchChoicedDialog_TITLE);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite c = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, true);
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.minimumWidth = 300;
		gd.minimumHeight = 200;
		c.setLayout(layout);
		c.setLayoutData(gd);
		// cpu
		final Tree cpuTree = new Tree(c, SWT.BORDER | SWT.SINGLE);
		cpuTree.setLinesVisible(true);
		cpuTree.setLayoutData(new GridData(GridData.FILL_BOTH));
		cpuTree.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				TreeItem[] tis = cpuTree.getSelection();
				// SWT.SINGLE allows at most one selected item, so only the first entry is read.
				String selectedText = tis[0].getText();
				CCoreCPUModel c = null;
				if (selectedText.equals(CCoreCPUModel.C8000.name())) {
					c = CCoreCPUModel.C8000;
					CCorePublicObject.getDefault().setBranchModel(CCoreCPUModel.c8000Branch.PPC4601);

					CPUBranchChoicedDialog.this.setBranchName(CCoreCPUModel.c8000Branch.PPC4601.getName());
				} else if (selectedText.equals(CCoreCPUModel.C9000.name())) {
					c = CCoreCPUModel.C9000;
					CCorePublicObject.getDefault().setBranchModel(CCoreCPUModel.c9000Branch.CCFC9000TA);
					CPUBranchChoicedDialog.this.setBranchName(CCoreCPUModel.c9000Branch.CCFC9000TA.getName());
				} else if (selectedText.equals(CCoreCPUModel.C2000.name())) {
					c = CCoreCPUModel.C2000;
					CCorePublicObject.getDefault().setBranchModel(CCoreCPUModel.c2000Branch.C2000Demo);
				} else if (selectedText.equals(CCoreCPUModel.C0.name())) {
					c = CCoreCPUModel.C0;
					CCorePublicObject.getDefault().setBranchModel(CCoreCPUModel.c0Branch.C001);
					
					CPUBranchChoicedDialog.this.setBranchName(CCoreCPUModel.c0Branch.C001.getName());
				}

				// reset branch
				String[] branch = CCoreCPUModel.getBranch(c);
				// OK is enabled only while the chosen model has branches. The button already
				// exists here because Dialog builds the button bar after the dialog area, before
				// any user selection can fire.
				CPUBranchChoicedDialog.this.cpuBranchTree.removeAll();
				if (branch.length != 0) {
					CPUBranchChoicedDialog.this.getButton(IDialogConstants.OK_ID).setEnabled(true);
					for (int j = 0; j < branch.length; j++) {
						TreeItem ti = new TreeItem(cpuBranchTree, SWT.NONE);
						ti.setText(TextProcessor.process(branch[j]));
						ti.setImage(CCoreSharedImages.getImage("icons/obj16/var_declaration_obj.gif"));
						
						
						
						// The first branch is highlighted, but select does not fire a selection
						// event, so branchName stays as this handler left it.
						if (j == 0) {
							cpuBranchTree.select(ti); 
						}
					} 
				}else {
					CPUBranchChoicedDialog.this.getButton(IDialogConstants.OK_ID).setEnabled(false);
				}
				

				// Published after the branch model, so the shared object holds both the model and
				// its default branch when the handler ends.
				CCorePublicObject.getDefault().setCpuModel(c);
			}

		});

		// Lists enum constants from index 3 onward in declaration order and highlights the first
		// one listed. Since select sends no selection event, the branch pane is filled separately
		// below.
		for (int i = 3; i < CCoreCPUModel.values().length; i++) {
			TreeItem ti = new TreeItem(cpuTree, SWT.NONE);
			ti.setText(TextProcessor.process(CCoreCPUModel.values()[i].name()));
			ti.setImage(CCoreSharedImages.getImage("icons/obj16/variable_obj.gif"));
			if (i == 3) {
				cpuTree.select(ti);
			}
		}	 

		cpuBranchTree = new Tree(c, SWT.BORDER | SWT.SINGLE);
		cpuBranchTree.setLinesVisible(true);
		cpuBranchTree.setLayoutData(new GridData(GridData.FILL_BOTH));
		cpuBranchTree.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				TreeItem[] tis = cpuBranchTree.getSelection();
				String selectedText = tis[0].getText();
				 
				// The raw row text is kept even when no branch constant matches it.
				CPUBranchChoicedDialog.this.setBranchName(selectedText); 

				Object branch = null;
				if (selectedText.equals(CCoreCPUModel.c8000Branch.PPC4601.getName())) {
					branch = CCoreCPUModel.c8000Branch.PPC4601;
				} else if (selectedText.equals(CCoreCPUModel.c8000Branch.DKY_TD.getName())) {
					branch = CCoreCPUModel.c8000Branch.DKY_TD;
				} else if (selectedText.equals(CCoreCPUModel.c9000Branch.CCFC9000TA.getName())) {
					branch = CCoreCPUModel.c9000Branch.CCFC9000TA; 
				} else if (selectedText.equals(CCoreCPUModel.c0Branch.C001.getName())) {
					branch = CCoreCPUModel.c0Branch.C001; 
				}
				// Text matching none of the four known names publishes a null branch model.
				CCorePublicObject.getDefault().setBranchModel(branch);
			}
		});

		cpuBranchTree.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDoubleClick(MouseEvent e) {
				// A double-click anywhere in the branch pane confirms the dialog with whatever
				// branch is currently selected.
				okPressed();
			}
		});
		
		// The initial rows are the c0Branch names, whatever CPU row is highlighted, and the first
		// one is selected.
		for(int i = 0; i < CCoreCPUModel.c0Branch.values().length; i++){
			TreeItem ti = new TreeItem(cpuBranchTree, SWT.NONE);

			ti.setText(TextProcessor.process(CCoreCPUModel.c0Branch.values()[i].getName()));
			ti.setImage(CCoreSharedImages.getImage("icons/obj16/var_declaration_obj.gif"));
			
			if(i == 0){
				cpuBranchTree.select(ti);
			}
		}

		return super.createDialogArea(parent);
	}

	public String getBranchName() {
		return branchName;
	}

	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}

	
	public static void main(String[] args) {
		CPUBranchChoicedDialog dialog = new CPUBranchChoicedDialog(Display.getDefault().getActiveShell());
		dialog.open();
	}

}
