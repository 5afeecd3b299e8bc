/*
 * Dialog for managing per-CPU flash configuration files named flash_conf_<name>.xml. Choosing a
 * CPU model on the left stores it in coreCPUModel and the shared CCorePublicObject, then
 * refreshCPUBranchList lists that model's config directory in the right tree; selecting a row
 * there sets branchName. A right-click menu on the right tree can add a file copied from the
 * model's template, or delete or rename the file for branchName. Each action resolves the
 * directory from the shared CPU model and then refreshes the list. getBranchName and getCPUModel
 * return the choice.
 */
package com.lanrelin.cdt.ui.dialog;

import com.lanrelin.cdt.core.data.CCoreCPUModel;
import com.lanrelin.cdt.core.data.CCorePublicObject;
import com.lanrelin.cdt.ui.CCoreSharedImages;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;
import org.eclipse.cdt.core.util.Logger;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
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
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class CPUBranchChoicedFlashDialog extends CCoreDialog {
	public static Logger logger = Logger.getLogger();
	public static final String LOG_TAG = "log-CPUBranchChoicedFlashDialog";
	/**
	 * Bare configuration name, with prefix and .xml stripped. The delete and rename actions
	 * rebuild the file path from it, so it must track the selected row.
	 */
	private String branchName;

	private Tree cpuBranchTree;
	
	/**
	 * Prefix that marks config files in a model directory; listing strips it and every action adds
	 * it back.
	 */
	private final String IDENTIFIER_FLASH_CONF = "flash_conf_";
	
	/**
	 * CPU model last chosen in the left tree, C0 until the user picks one; the popup actions read
	 * the shared object's model instead.
	 */
	private CCoreCPUModel coreCPUModel = CCoreCPUModel.C0;

	public CPUBranchChoicedFlashDialog(Shell parentShell) {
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
				String selectedText = tis[0].getText();
				CCoreCPUModel c = null;
				if (selectedText.equals(CCoreCPUModel.C8000.name())) {
					c = CCoreCPUModel.C8000;
				} else if (selectedText.equals(CCoreCPUModel.C9000.name())) {
					c = CCoreCPUModel.C9000;
				}  else if (selectedText.equals(CCoreCPUModel.C0.name())) {
					c = CCoreCPUModel.C0;
				}  else if (selectedText.equals(CCoreCPUModel.C2000.name())) {
					c = CCoreCPUModel.C2000;
				}
				
				// An unmatched row leaves c null, which getCurrentDir maps to the C0 directory.
				coreCPUModel = c;

				// reset branch
				CCorePublicObject.getDefault().setCpuModel(c);
				refreshCPUBranchList(c);
			}

		});

		CCoreCPUModel defaultModel = CCorePublicObject.getDefault().getCpuModel();
		// Lists every enum constant except the last and highlights index 3. Since select sends no
		// event, the right pane stays on the C0 list loaded below.
		for (int i = 0; i < CCoreCPUModel.values().length - 1; i++) {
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
				
				logger.info(LOG_TAG, "selectedText=" + selectedText);
				
				// Stores the row's display text, which refreshCPUBranchList built from the
				// stripped file name.
				setBranchName(selectedText);
			}
		});

		cpuBranchTree.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDoubleClick(MouseEvent e) {
			}
		});
		
		// The popup actions work in the shared model's directory, so it follows the C0 shown.
		CCorePublicObject.getDefault().setCpuModel(CCoreCPUModel.C0);
		refreshCPUBranchList(CCoreCPUModel.C0);
		
		initPopup();

		return super.createDialogArea(parent);
	}
	
	
	public void initPopup(){
		Menu menu = new Menu(cpuBranchTree);

		MenuItem addItem = new MenuItem(menu, SWT.PUSH);
		addItem.setText("Add");
		addItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				
				InputDialog inputDialog = new InputDialog(cpuBranchTree.getShell(), 
						"Create new configuration", "Input new configuration name", "", new ConfigNameValidator());
				
				if(inputDialog.open() == Window.OK){
					// Example: input board1 gives flash_conf_board1.xml. The validator has already
					// rejected empty names, path characters and names already on disk.
					String newFileName = IDENTIFIER_FLASH_CONF + inputDialog.getValue() + ".xml";
					// This local hides the field: the target model comes from the shared object,
					// which the left tree updates.
					CCoreCPUModel coreCPUModel = CCorePublicObject.getDefault().getCpuModel();
					
					createFile(newFileName, coreCPUModel);
					refreshCPUBranchList(coreCPUModel);
				}
			}
		});
		
		
		MenuItem deleteItem = new MenuItem(menu, SWT.PUSH);
		deleteItem.setText("Delete");
		deleteItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				
				CCoreCPUModel coreCPUModel = CCorePublicObject.getDefault().getCpuModel();	
				String dir = getCurrentDir(coreCPUModel);
				// Deletes the file behind branchName without confirmation; refreshCPUBranchList
				// then reselects the first remaining row.
				String delFile = dir + File.separator + IDENTIFIER_FLASH_CONF + branchName + ".xml";
				
				delFile(delFile);
				refreshCPUBranchList(coreCPUModel);
				
			}
		});
		
		MenuItem editItem = new MenuItem(menu, SWT.PUSH);
		editItem.setText("Rename");
		editItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				InputDialog inputDialog = new InputDialog(cpuBranchTree.getShell(), 
						"Rename configuration", "Input new configuration name", 
						branchName, new ConfigNameValidator());
				
				if(inputDialog.open() == Window.OK){
					// The new name gets the same prefix and suffix, so the renamed file stays in
					// the list.
					String newFileName = IDENTIFIER_FLASH_CONF + inputDialog.getValue() + ".xml";
					
					CCoreCPUModel coreCPUModel = CCorePublicObject.getDefault().getCpuModel();
					String dir = getCurrentDir(coreCPUModel);
					
					// Path of the current file, rebuilt from branchName in the same directory the
					// validator checked the new name against.
					String path = dir + File.separator + IDENTIFIER_FLASH_CONF + branchName + ".xml";
					
					if (!renameFile(path, newFileName)) {
						MessageDialog.openError(getShell(), "Rename configuration", "Can't rename " + path);
					}
					refreshCPUBranchList(coreCPUModel);
				}
			}
		});
		// Attaching the menu makes it the branch tree's right-click popup.
		cpuBranchTree.setMenu(menu);
	}
	

	public String getBranchName() {
		return branchName;
	}

	public void setBranchName(String branchName) {
		logger.info(LOG_TAG, "setBranchName:" + branchName);
		this.branchName = branchName;
	}
	
	public CCoreCPUModel getCPUModel(){ 
		return coreCPUModel;
	}
	
	/**
	 * Returns the names of regular files that carry the prefix, with every .xml and prefix
	 * occurrence removed; for example, flash_conf_board1.xml gives board1. The order follows
	 * File.list, which is unspecified.
	 */
	private ArrayList<String> listAllEflashConfigName(String path){
		ArrayList<String> files = new ArrayList<String>();
		
		File file=new File(path);
		String[] fileNames=file.list();
		// missing or unreadable directory
		if (fileNames == null) {
			return files;
		}
		for(int i=0;i<fileNames.length;i++)
		{
		    File f=new File(path + File.separator + fileNames[i]);
		    if (f.isFile())
		    {
		    	if(fileNames[i].startsWith(IDENTIFIER_FLASH_CONF))
		    		files.add(fileNames[i].replace(".xml", "").replace(IDENTIFIER_FLASH_CONF, ""));
		    }
		}
		
		return files;
	}
	
	/**
	 * Uses the same filter as listAllEflashConfigName but keeps the full file names.
	 */
	private ArrayList<String> listAllEflashConfigFiles(String path){
		ArrayList<String> files = new ArrayList<String>();
		
		File file=new File(path);
		String[] fileNames=file.list();
		// missing or unreadable directory
		if (fileNames == null) {
			return files;
		}
		for(int i=0;i<fileNames.length;i++)
		{
		    File f=new File(path + File.separator + fileNames[i]);
		    if (f.isFile())
		    {
		    	if(fileNames[i].startsWith(IDENTIFIER_FLASH_CONF))
		    		files.add(fileNames[i]);
		    }
		}
		
		return files;
	}
	
	/**
	 * Renames within the source file's parent directory. The result is File.renameTo's, which is
	 * false when the rename did not happen.
	 */
	private boolean renameFile(String path, String newName){
		
		File f=new File(path);
		
		String parentDir = f.getParent();
		
		File newFile = new File(parentDir + File.separator + newName);
		
		if( f.renameTo(newFile)){
			return true;
		}
		
		return false;
	}
	
	/**
	 * True means a regular file was found and delete was called; a missing path or a directory
	 * gives false.
	 */
	private boolean delFile(String path){
		File file = new File(path);
		if(file.isFile() && file.exists()){
			file.delete();
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * Copies the model's template into the model's directory. Any other model value, null
	 * included, falls back to the C0 paths. An IOException is shown, and callers refresh anyway.
	 */
	private void createFile(String name, CCoreCPUModel cpuModel){
		// Starts with the C0 template and directory, then replaces both for a matching model. For
		// example, C2000 with flash_conf_x.xml copies the C2000 template into the C2000 directory
		// as flash_conf_x.xml.
		String srcPath = CCorePublicObject.getDefault().getC0EflashConfigTemplate();
		String destPath = CCorePublicObject.getDefault().getC0EflashConfigDir() + File.separator + name;
		
		if(CCoreCPUModel.C0 == cpuModel){
			srcPath = CCorePublicObject.getDefault().getC0EflashConfigTemplate();
			destPath = CCorePublicObject.getDefault().getC0EflashConfigDir() + File.separator + name;
		}else if(CCoreCPUModel.C2000 == cpuModel){
			srcPath = CCorePublicObject.getDefault().getC2000EflashConfigTemplate();
			destPath = CCorePublicObject.getDefault().getC2000EflashConfigDir() + File.separator + name;
		}else if(CCoreCPUModel.C8000 == cpuModel){
			srcPath = CCorePublicObject.getDefault().getC8000EflashConfigTemplate();
			destPath = CCorePublicObject.getDefault().getC8000EflashConfigDir() + File.separator + name;
		}else if(CCoreCPUModel.C9000 == cpuModel){
			srcPath = CCorePublicObject.getDefault().getC9000EflashConfigTemplate();
			destPath = CCorePublicObject.getDefault().getC9000EflashConfigDir() + File.separator + name;
		}
		
		try {
			// FileUtils.copyFile replaces an existing destination, which the name validator
			// normally prevents.
			FileUtils.copyFile(new File(srcPath), new File(destPath));
		} catch (IOException e) {
			e.printStackTrace();
			MessageDialog.openError(getShell(), "Create new configuration", e.getMessage());
		}
	}
	
	private void refreshCPUBranchList(CCoreCPUModel cpuModel){
		// The tree is cleared before listing, so an empty or missing directory leaves it empty and
		// branchName unchanged.
		cpuBranchTree.removeAll();
			
		String path = getCurrentDir(cpuModel);
		ArrayList<String> files = listAllEflashConfigName(path);
		int size = files.size();
		for (int j = 0; j < size; j++) { 
			TreeItem ti = new TreeItem(cpuBranchTree, SWT.NONE);
			ti.setText(TextProcessor.process(files.get(j)));
			ti.setImage(CCoreSharedImages.getImage("icons/obj16/var_declaration_obj.gif"));
			
			if (j == 0) {
				cpuBranchTree.select(ti); 
			}
			
			// Runs on every pass, but the selection stays on the first row, so branchName ends as
			// the first listed name: with a and b listed it becomes a.
			TreeItem[] tis = cpuBranchTree.getSelection();
			String selectedText = tis[0].getText();
			
			setBranchName(selectedText);
		}
	}
	
	/**
	 * Maps the four models to their config directories; null or any other value falls back to the
	 * C0 directory.
	 */
	private String getCurrentDir(CCoreCPUModel coreCPUModel){
		String dir = CCorePublicObject.getDefault().getC0EflashConfigDir(); 
		if(CCoreCPUModel.C0 == coreCPUModel){
			dir = CCorePublicObject.getDefault().getC0EflashConfigDir(); 
		}else if(CCoreCPUModel.C2000 == coreCPUModel){
			dir = CCorePublicObject.getDefault().getC2000EflashConfigDir(); 
		}else if(CCoreCPUModel.C8000 == coreCPUModel){
			dir = CCorePublicObject.getDefault().getC8000EflashConfigDir(); 
		}else if(CCoreCPUModel.C9000 == coreCPUModel){
			dir = CCorePublicObject.getDefault().getC9000EflashConfigDir(); 
		}
		
		return dir;
	}
	
	/**
	 * An inner, non-static class because it uses the instance prefix field. A non-null result
	 * marks the input invalid for InputDialog and keeps OK disabled; null accepts it.
	 */
	public class ConfigNameValidator implements IInputValidator {

		@Override
		public String isValid(String newText) {
			// Empty input is rejected with a blank message, so OK stays disabled without showing
			// an error.
			if(newText == null || "".equals(newText)){
				return "";
			}
			
			// Accepts one or more characters, none of which is a backslash, slash, colon,
			// asterisk, question mark, double quote or angle bracket.
			if (!newText.matches("^[^\\\\/\\:\\*\\?\"<>]+$")) {
				return "Name contains illegal character!()";
			}
			
			// Checks against the shared model's directory, the same one the Add and Rename actions
			// write to.
			CCoreCPUModel coreCPUModel = CCorePublicObject.getDefault().getCpuModel();
			String dir = CCorePublicObject.getDefault().getC0EflashConfigDir();
			if(CCoreCPUModel.C0 == coreCPUModel){
				dir = CCorePublicObject.getDefault().getC0EflashConfigDir();
			}else if(CCoreCPUModel.C2000 == coreCPUModel){
				dir = CCorePublicObject.getDefault().getC2000EflashConfigDir();
			}else if(CCoreCPUModel.C8000 == coreCPUModel){
				dir = CCorePublicObject.getDefault().getC8000EflashConfigDir();
			}else if(CCoreCPUModel.C9000 == coreCPUModel){
				dir = CCorePublicObject.getDefault().getC9000EflashConfigDir();
			}
			
			File f = new File(dir + File.separator + IDENTIFIER_FLASH_CONF + newText + ".xml");
			if(f.exists()){
				return ("File has already exist!");
			}
			
			return null;
		}

	}

}
