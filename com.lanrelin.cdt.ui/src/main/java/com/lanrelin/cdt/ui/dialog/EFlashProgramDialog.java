/*
 * Lets the user set up an E-Flash programming run for one CPU model and branch, and saves the
 * choices back to that branch's XML configuration. On opening, createDialogArea builds the
 * widgets, parses the XML file named by getCpuConfigFile and calls initData. initData copies the
 * XML values into the plugin preference store through loadPartInternalConfig, then fills the
 * widgets and fields from the store. Widget listeners call setters that update both a field and
 * its preference key, and all of them except the verify checkbox then call
 * changeStartButtonStatus, so the Start button follows canStartProgram. Pressing Start runs
 * onStartFlash, which copies the fields into the parsed bean and writes it to the same file;
 * Change Branch closes the dialog with return code 2.
 */
package com.lanrelin.cdt.ui.dialog;

import com.lanrelin.cdt.core.data.CCoreCPUModel;
import com.lanrelin.cdt.core.data.CCorePublicObject;
import com.lanrelin.cdt.core.util.xml.ChipConfigBean;
import com.lanrelin.cdt.core.util.xml.ChipConfigParser;
import com.lanrelin.cdt.ui.Activator;

import org.eclipse.cdt.core.util.Logger;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPreferenceStore;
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
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * E-Flash Program Dialog
 */
public class EFlashProgramDialog extends CCoreDialog {
	private Logger logger = Logger.getLogger();
	private final String LOG_TAG="log-EFlashProgramDialog";
	private Combo comboFlashAddr;
	private Text txtDynamicCodeAddr;
	private Text txtDataBufferAddr;
	private Text txtFlashPageSize;
	private Text txtDataFilename;
	private Text txtElfFilename;
	private Text txtParaAddr;
	private Label lblWarning;
	private Button btnUseDefault;
	private Button btnVerify;
	private Button btnSelectElfFile;
	private Button btnEraseEflash;
	private Button btnEraseTclFile;
	private Button btest;
	private Text txtEraseTclFilename;
	private Text edtBeforeLoadCmd,edtAfterLoadCmd;
	
	private String dataFilename;				//EFlash文件路径
	private String dynamicCodeAddr;			//动态运行代码地址
	private String flashAddr;					//Flash地址
	private String dataBufferAddr;			//数据缓冲区地址
	private String flashPageSize;				//Flash页大小
	/**
	 * Parameter address; canStartProgram does not require it, so it may stay empty.
	 */
	private String paraAddr;
	private boolean useDefault;				//是否使用默认地址
	private String elffilename;				//Elf文件路径
	private boolean verify;					//Program 之后是否校验
	private boolean eraseEflash;				//Program 前是否擦除Eflash
	private String eraseTclFilename;			//擦除eflash的tcl文件路径
	private String cmdBeforeLoad;				//programflash前调用的命令
	private String cmdAfterLoad;				//programflash后调用的命令
	
	/**
	 * Parsed from cpuConfigFile in createDialogArea and written back to that same path by
	 * onStartFlash.
	 */
	ChipConfigBean cpuConfig;
	/**
	 * One path is used for both reading and writing, so the values saved by Start are the ones
	 * loaded at the next opening for the same model and branch.
	 */
	private String cpuConfigFile;
	
	/**
	 * Decides whether createButtonsForButtonBar adds the third button, with id 2.
	 */
	private boolean showChangeBranchBtn;
	private String branchName;
	private CCoreCPUModel coreCPUModel;
	
	/**
	 * Only the four-argument constructor assigns this, and every setter, initData and
	 * changeStartButtonStatus write to it.
	 */
	private IPreferenceStore prefs;
	/**
	 * File name prefix; getCpuConfigFile adds the branch name and ".xml" after it.
	 */
	public static final String IDENTIFIER_FLASH_CONF="flash_conf_";
	
	/**
	 * Sets no branch, CPU model or preference store; the four-argument constructor calls this and
	 * then fills them in.
	 */
	public EFlashProgramDialog(Shell parentShell) {
		super(parentShell);
	}
	
	/**
	 * branchName chooses the XML file in getCpuConfigFile and also the suffix of the window title.
	 */
	public EFlashProgramDialog(Shell parentShell,CCoreCPUModel coreCPUModel,String branchName,boolean showChangeBranchBtn) {
		this(parentShell);
		this.branchName=branchName;
		this.coreCPUModel=coreCPUModel;
		this.showChangeBranchBtn=showChangeBranchBtn;
		prefs=Activator.getDefault().getPreferenceStore();
		logger.info(LOG_TAG, "EFlashProgramDialog  branchName="+branchName+"   showChangeBranchBtn="+showChangeBranchBtn);
	}
	

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		// Example: the branch main gives the dialog title text followed by " - main".
		newShell.setText(DialogMessages.EFlashProgramDialog_TITLE+" - "+branchName);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite comp = new Composite(parent, SWT.NONE);
		// Two columns: most rows put a label or button on the left and its field on the right, and
		// the checkboxes span both columns.
		GridLayout layout = new GridLayout(2, false);
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		comp.setLayout(layout);
		comp.setLayoutData(gd);
		
		
		//Erase Flash Config Start
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
	    gd.horizontalSpan=2;
		btnEraseEflash = new Button(comp, SWT.CHECK);
		btnEraseEflash.setText("Erase Eflash before Program");
		btnEraseEflash.setLayoutData(gd);
		btnEraseEflash.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The TCL button and text are usable only while erasing is chosen, which is also
				// the only case where canStartProgram requires a TCL file.
				setEraseEflash(btnEraseEflash.getSelection());
				
				btnEraseTclFile.setEnabled(btnEraseEflash.getSelection());
				txtEraseTclFilename.setEnabled(btnEraseEflash.getSelection());
				changeStartButtonStatus();
			}
		});
		//Erase Tcl File Config Start
		btnEraseTclFile = new Button(comp, SWT.NONE);
		btnEraseTclFile.setText("Select Erase Tcl File...");
		btnEraseTclFile.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				FileDialog fileChooser = new FileDialog(getShell(), SWT.OPEN);
				// open returns null when the user cancels, so the field and the stored path are
				// left unchanged.
				String filename = fileChooser.open();
				if (filename != null) {
					// setText also fires the text's modify listener, so the setter and the status
					// check run again with the same value.
					txtEraseTclFilename.setText(filename);
					setEraseTclFilename(filename);
					changeStartButtonStatus();
				}
			}
		});
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.minimumWidth=400;
		gd.grabExcessHorizontalSpace=true;
		txtEraseTclFilename = new Text(comp, SWT.BORDER);
		txtEraseTclFilename.setLayoutData(gd);
		txtEraseTclFilename.setText("");
		txtEraseTclFilename.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				setEraseTclFilename(txtEraseTclFilename.getText());
				changeStartButtonStatus();
			}
		});
		//Erase Tcl File Config End
		//Erase Flash Config End
		
		
		//Select Bin File
		Button btnOpenFile = new Button(comp, SWT.NONE);
		btnOpenFile.setText("Select Data File...");
		btnOpenFile.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				FileDialog fileChooser = new FileDialog(getShell(), SWT.OPEN);
				//过滤文件格式
				fileChooser.setFilterExtensions(new String[]{"*.bin","*.*"});
		        fileChooser.setFilterNames(new String[]{"Bin Files (*.bin)","All Files (*.*)"});
				String filename = fileChooser.open();
				if (filename != null) {
					txtDataFilename.setText(filename);
					setDataFilename(filename);
					changeStartButtonStatus();
				}
			}
		});
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.minimumWidth=400;
		gd.grabExcessHorizontalSpace=true;
		txtDataFilename = new Text(comp, SWT.BORDER);
		txtDataFilename.setLayoutData(gd);
		txtDataFilename.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				setDataFilename(txtDataFilename.getText());
				changeStartButtonStatus();
			}
		});
		
		//Dynamic Code Address
		Label lblDynamicCodeAddr = new Label(comp, SWT.NONE);
		lblDynamicCodeAddr.setText("Dynamic Code Address:");
		
		txtDynamicCodeAddr = new Text(comp, SWT.BORDER);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		txtDynamicCodeAddr.setLayoutData(gd);
		// Starts disabled; initData enables it again unless the stored "useDefault" flag is true.
		txtDynamicCodeAddr.setEnabled(false);
		txtDynamicCodeAddr.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				setDynamicCodeAddr(txtDynamicCodeAddr.getText());
				changeStartButtonStatus();
			}
		});
		
		//Flash Address
		Label lblFlashAddr = new Label(comp, SWT.NONE);
		lblFlashAddr.setText("Flash Address:");
		
		// Without the READ_ONLY style the combo is editable, so the user can type an address as
		// well as pick the one stored item that initData adds.
		comboFlashAddr = new Combo(comp, SWT.NONE);
		comboFlashAddr.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		comboFlashAddr.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				setFlashAddr(comboFlashAddr.getText());
				changeStartButtonStatus();
			}
		});
		
		//Data Buffer Address
		Label lblDataBufferAddr = new Label(comp, SWT.NONE);
		lblDataBufferAddr.setText("Data Buffer Address:");
		
		txtDataBufferAddr = new Text(comp, SWT.BORDER);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		txtDataBufferAddr.setLayoutData(gd);
		// Starts disabled like the dynamic code address; initData sets its enabled state from
		// "useDefault".
		txtDataBufferAddr.setEnabled(false);
		txtDataBufferAddr.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				setDataBufferAddr(txtDataBufferAddr.getText());
				changeStartButtonStatus();
			}
		});
		
		//Flash Page Size
		Label lblFlashPageSize = new Label(comp, SWT.NONE);
		// The row labelled "Data Buffer Length" edits the flashPageSize value and its
		// "flashPageSize" preference.
		lblFlashPageSize.setText("Data Buffer Length:");
		
		txtFlashPageSize = new Text(comp, SWT.BORDER);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		txtFlashPageSize.setLayoutData(gd);
		txtFlashPageSize.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				setFlashPageSize(txtFlashPageSize.getText());
				changeStartButtonStatus();
			}
		});
		
		//Parameter Address
		Label lblParaAddr = new Label(comp, SWT.NONE);
		lblParaAddr.setText("Parameter Address:");
		
		txtParaAddr = new Text(comp, SWT.BORDER);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		txtParaAddr.setLayoutData(gd);
		txtParaAddr.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				setParaAddr(txtParaAddr.getText());
				changeStartButtonStatus();
			}
		});
		
		//Use Default
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
	    gd.horizontalSpan=2;
		btnUseDefault = new Button(comp, SWT.CHECK);
		btnUseDefault.setText("Use Default ELF File to Program");
		// Hidden, so the user cannot toggle it; its selection comes only from the "useDefault"
		// preference, which defaults to false.
		btnUseDefault.setVisible(false);   // 不显示
		btnUseDefault.setLayoutData(gd);
		btnUseDefault.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// With the default option on, the dynamic code address, data buffer address and
				// ELF file are neither editable nor required by canStartProgram.
				txtDynamicCodeAddr.setEnabled(!btnUseDefault.getSelection());
				txtDataBufferAddr.setEnabled(!btnUseDefault.getSelection());
				btnSelectElfFile.setEnabled(!btnUseDefault.getSelection());
				txtElfFilename.setEnabled(!btnUseDefault.getSelection());
				setUseDefault(btnUseDefault.getSelection());
				changeStartButtonStatus();
			}
		});
		
		//Select Elf File
		btnSelectElfFile = new Button(comp, SWT.NONE);
		btnSelectElfFile.setText("Select ELF File...");
		btnSelectElfFile.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				FileDialog fileChooser = new FileDialog(getShell(), SWT.OPEN);
				fileChooser.setFilterExtensions(new String[]{"*.elf","*.*"});
		        fileChooser.setFilterNames(new String[]{"Elf Files (*.elf)","All Files (*.*)"});
				String filename = fileChooser.open();
				if (filename != null) {
					txtElfFilename.setText(filename);
					setElffilename(filename);
					changeStartButtonStatus();
				}
			}
		});
		//Select Elf File Text
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.minimumWidth=400;
		gd.grabExcessHorizontalSpace=true;
		txtElfFilename = new Text(comp, SWT.BORDER);
		txtElfFilename.setLayoutData(gd);
		txtElfFilename.setText("");
		txtElfFilename.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				setElffilename(txtElfFilename.getText());
				changeStartButtonStatus();
			}
		});
		
		//Verify after Program
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
	    gd.horizontalSpan=2;
		btnVerify = new Button(comp, SWT.CHECK);
		btnVerify.setText("Verify After Program");
		btnVerify.setLayoutData(gd);
		btnVerify.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// No status check follows, because the verify flag plays no part in
				// canStartProgram.
				setVerify(btnVerify.getSelection());
			}
		});
		
		//Before Load Command
		Label lblBeforeLoadCmd = new Label(comp, SWT.NONE);
		lblBeforeLoadCmd.setText("Before Load Command:");
		// Multi-line, wrapping field with a vertical scrollbar and 100-pixel size hints; the same
		// setup is used for the after-load command.
		edtBeforeLoadCmd = new Text(comp, SWT.BORDER | SWT.WRAP | SWT.V_SCROLL | SWT.MULTI);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.heightHint=100;
		gd.widthHint=100;
		edtBeforeLoadCmd.setLayoutData(gd);
		edtBeforeLoadCmd.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				setCmdBeforeLoad(edtBeforeLoadCmd.getText());
				changeStartButtonStatus();
			}
		});
		
		//After Load Command
		Label lblAfterLoadCmd = new Label(comp, SWT.NONE);
		lblAfterLoadCmd.setText("After Load Command:");
		edtAfterLoadCmd = new Text(comp, SWT.BORDER | SWT.WRAP | SWT.V_SCROLL | SWT.MULTI);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.heightHint=100;
		gd.widthHint=100;
		edtAfterLoadCmd.setLayoutData(gd);
		edtAfterLoadCmd.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				setCmdAfterLoad(edtAfterLoadCmd.getText());
				changeStartButtonStatus();
			}
		});
		
		// Parsing must happen before initData, because loadPartInternalConfig reads cpuConfig. The
		// file is chosen by CPU model and branch.
		cpuConfigFile=getCpuConfigFile(branchName);
		cpuConfig=ChipConfigParser.parseChipConfig(cpuConfigFile);
		logger.info(LOG_TAG, "parse finish...cpuConfig="+cpuConfig.toString());
		
		initData();
		return super.createDialogArea(parent);
	}
	
	/**
	 * 数据初始化
	 */
	public void initData(){
		
		// setDefault only supplies a value for keys that have never been set; booleans read back
		// as these defaults until a setter stores something.
		prefs.setDefault("btnOk", true);
		prefs.setDefault("useDefault",false);
		prefs.setDefault("verify",false);
		prefs.setDefault("eraseEflash", false);
		
		loadPartInternalConfig();
		// setText fires the modify listener, which already calls the setter; the explicit setter
		// call that follows stores the same value again.
		txtDataFilename.setText(prefs.getString("dataFilename"));
		setDataFilename(prefs.getString("dataFilename"));
		txtDynamicCodeAddr.setText(prefs.getString("dynamicCodeAddr"));
		setDynamicCodeAddr(prefs.getString("dynamicCodeAddr"));
		// Replaces the whole item list with a single entry, the stored flash address, and selects
		// it.
		comboFlashAddr.setItems(new String[]{prefs.getString("flashAddr")});
		comboFlashAddr.select(0);
		setFlashAddr(prefs.getString("flashAddr"));
		txtDataBufferAddr.setText(prefs.getString("dataBufferAddr"));
		setDataBufferAddr(prefs.getString("dataBufferAddr"));
		txtFlashPageSize.setText(prefs.getString("flashPageSize"));
		setFlashPageSize(prefs.getString("flashPageSize"));
		txtParaAddr.setText(prefs.getString("paraAddr"));
		setParaAddr(prefs.getString("paraAddr"));
		
		btnVerify.setSelection(prefs.getBoolean("verify"));
		setVerify(prefs.getBoolean("verify"));
		
		btnUseDefault.setSelection(prefs.getBoolean("useDefault"));
		setUseDefault(prefs.getBoolean("useDefault"));
		
		// Enabled states mirror the hidden default checkbox, the same way its selection listener
		// sets them.
		btnSelectElfFile.setEnabled(!btnUseDefault.getSelection());
		txtElfFilename.setEnabled(!btnUseDefault.getSelection());
		txtDynamicCodeAddr.setEnabled(!btnUseDefault.getSelection());
		txtDataBufferAddr.setEnabled(!btnUseDefault.getSelection());
		
		txtElfFilename.setText(prefs.getString("elffilename"));
		setElffilename(prefs.getString("elffilename"));
		
		txtDataBufferAddr.setText(prefs.getString("dataBufferAddr"));
		setDataBufferAddr(prefs.getString("dataBufferAddr"));
		
		// The command texts come from the fields set in loadPartInternalConfig, not from the
		// preference store; setText then stores them through the modify listeners.
		edtBeforeLoadCmd.setText(cmdBeforeLoad);
		edtAfterLoadCmd.setText(cmdAfterLoad);
		
		txtEraseTclFilename.setText(eraseTclFilename);
		
		// This value comes from the XML through loadPartInternalConfig, not from the stored
		// preference. The TCL widgets then follow the checkbox.
		btnEraseEflash.setSelection(eraseEflash);
		setEraseEflash(btnEraseEflash.getSelection());
		btnEraseTclFile.setEnabled(btnEraseEflash.getSelection());
		txtEraseTclFilename.setEnabled(btnEraseEflash.getSelection());
		
		changeStartButtonStatus();
	}
	
	/**
	 * Also stores the result as "btnOk"; each opening computes the state again.
	 */
	private void changeStartButtonStatus() {
		// The OK button exists only after createButtonsForButtonBar, so calls made while the
		// dialog area is built do nothing.
		if(getButton(IDialogConstants.OK_ID)!=null) {
			if(canStartProgram()) {
				getButton(IDialogConstants.OK_ID).setEnabled(true);
				prefs.setValue("btnOk", true);
			}else {
				getButton(IDialogConstants.OK_ID).setEnabled(false);
				prefs.setValue("btnOk", false);
			}
		}
	}
	
	/**
	 * Always requires the data file, flash address and page size; requires the dynamic code
	 * address, data buffer address and ELF file only when useDefault is off, and the TCL file only
	 * when erasing. Parameter address and commands are optional. Example: useDefault off and all
	 * fields filled except an empty ELF file gives false, so Start stays disabled.
	 */
	private boolean canStartProgram() {
		
		// file names are checked unquoted, since the getters always wrap them in quotes
		if(isEmpty(dataFilename)) {
			return false;
		}
		if(isEmpty(getFlashAddr())) {
			return false;
		}
		if(isEmpty(getFlashPageSize())) {
			return false;
		}
		if(!isUseDefault()) {
			if(isEmpty(getDynamicCodeAddr())) {
				return false;
			}
			if(isEmpty(getDataBufferAddr())) {
				return false;
			}
			if(isEmpty(elffilename)) {
				return false;
			}
		}
		if(isEraseEflash()) {
			if(isEmpty(eraseTclFilename)) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Only null and the empty string count as empty; a value of one space passes.
	 */
	private boolean isEmpty(String str) {
        if (str == null || str.equals("")) {
            return true;
        }
        return false;
    }
	
	/**
	 * Add buttons
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Start is the default button, so Enter triggers it when it is enabled.
		createButton(parent, IDialogConstants.OK_ID, "Start", true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
		// Id 2 is not one of the JFace constants; buttonPressed turns a press of it into return
		// code 2.
		if(showChangeBranchBtn)
			createButton(parent, 2, "Change Branch", false);
		
		// While the dialog area is built, changeStartButtonStatus finds no OK button and does
		// nothing, so the initial enabled state is computed here from the loaded fields.
		changeStartButtonStatus();
	}

	/**
	 * 用户点击按钮时触发
	 */
	@Override
	protected void buttonPressed(int buttonId) {
		super.buttonPressed(buttonId);
		logger.info(LOG_TAG,"buttonPressed---buttonId="+buttonId);
		// Return code 2 lets the caller tell Change Branch apart from OK and Cancel after the
		// dialog closes.
		if (2 == buttonId) {
			setReturnCode(2);
			close();
		}
		
		if(buttonId == IDialogConstants.OK_ID) {
			// onStartFlash reads only the fields, never the widgets, so the values are the ones
			// the listeners last stored.
			onStartFlash();
		}
	}
	

	/**
	 * Wraps the stored path in double quotes, for example C:\my dir\a.bin becomes "C:\my
	 * dir\a.bin"; a null field gives the text null inside quotes.
	 */
	public String getDataFilename() {
		return "\""+dataFilename+"\"";
	}

	/**
	 * Every setter writes its value to the preference store under the key that
	 * loadPartInternalConfig and initData use, so the last entry stays stored between openings.
	 */
	public void setDataFilename(String dataFilename) {
		this.dataFilename = dataFilename;
		prefs.setValue("dataFilename", dataFilename);
	}

	
	public String getDynamicCodeAddr() {
		return dynamicCodeAddr;
	}
	public void setDynamicCodeAddr(String dynamicCodeAddr) {
		this.dynamicCodeAddr = dynamicCodeAddr;
		prefs.setValue("dynamicCodeAddr", dynamicCodeAddr);
	}
	public String getFlashAddr() {
		return flashAddr;
	}
	public void setFlashAddr(String flashAddr) {
		this.flashAddr = flashAddr;
		prefs.setValue("flashAddr", flashAddr);
	}

	public String getDataBufferAddr() {
		return dataBufferAddr;
	}
	public void setDataBufferAddr(String dataBufferAddr) {
		this.dataBufferAddr = dataBufferAddr;
		prefs.setValue("dataBufferAddr", dataBufferAddr);
	}
	public String getFlashPageSize() {
		return flashPageSize;
	}
	public void setFlashPageSize(String flashPageSize) {
		this.flashPageSize = flashPageSize;
		prefs.setValue("flashPageSize", flashPageSize);
	}
	public void setParaAddr(String paraAddr) {
		this.paraAddr=paraAddr;
		prefs.setValue("paraAddr", paraAddr);
	}
	public String getParaAddr() {
		return paraAddr;
	}
	public boolean isUseDefault() {
		return useDefault;
	}
	public void setUseDefault(boolean useDefault) {
		this.useDefault = useDefault;
		prefs.setValue("useDefault", useDefault);
	}
	/**
	 * Quoted like getDataFilename; canStartProgram and onStartFlash use the raw field instead.
	 */
	public String getElffilename() {
		return "\""+elffilename+"\"";
	}
	public void setElffilename(String elffilename) {
		this.elffilename = elffilename;
		prefs.setValue("elffilename", elffilename);
	}
	
	/**
	 * Quoted like the other file getters; the raw path is what onStartFlash writes to the XML.
	 */
	public String getEraseTclFilename() {
		return "\""+eraseTclFilename+"\"";
	}
	public void setEraseTclFilename(String eraseTclFilename) {
		this.eraseTclFilename = eraseTclFilename;
		prefs.setValue("eraseTclFilename", eraseTclFilename);
	}



	public String getCmdBeforeLoad() {
		return cmdBeforeLoad;
	}
	public void setCmdBeforeLoad(String cmdBeforeLoad) {
		this.cmdBeforeLoad = cmdBeforeLoad;
		prefs.setValue("cmdBeforeLoad", cmdBeforeLoad);
	}
	public String getCmdAfterLoad() {
		return cmdAfterLoad;
	}
	public void setCmdAfterLoad(String cmdAfterLoad) {
		this.cmdAfterLoad = cmdAfterLoad;
		prefs.setValue("cmdAfterLoad", cmdAfterLoad);
	}
	public boolean isVerify() {
		return verify;
	}
	public void setVerify(boolean verify) {
		this.verify = verify;
		prefs.setValue("verify",verify);
	}
	
	public boolean isEraseEflash() {
		return eraseEflash;
	}
	public void setEraseEflash(boolean eraseEflash) {
		this.eraseEflash = eraseEflash;
		prefs.setValue("eraseEflash",eraseEflash);
	}



	private String getCpuConfigFile(String branchName) {
		// The directory depends on the CPU model; the branch name is used as given in the file
		// name.
		String dir=getCurrentDir(coreCPUModel);
		
		// Example: dir D:\cfg and branch main give D:\cfg\flash_conf_main.xml on Windows.
		return dir + java.io.File.separator+EFlashProgramDialog.IDENTIFIER_FLASH_CONF+branchName+".xml";
	}
	
	/**
	 * Addresses and file paths go into the preference store, and initData then moves them into the
	 * widgets and fields; the erase flag, TCL path and both commands are written straight to the
	 * fields. When cpuConfig is null, the values stored from earlier sessions are used.
	 */
	private void loadPartInternalConfig() {
		if(cpuConfig!=null) {
			prefs.setValue("dynamicCodeAddr", cpuConfig.getDynamicCodeAddress());
			prefs.setValue("flashAddr", cpuConfig.getFlashAddress());
			prefs.setValue("dataBufferAddr", cpuConfig.getDataBufferAddress());
			prefs.setValue("flashPageSize", cpuConfig.getFlashPageSize());
			prefs.setValue("paraAddr", cpuConfig.getParameterAddress());
			prefs.setValue("dataFilename", cpuConfig.getEflashPath());
			prefs.setValue("elffilename", cpuConfig.getLoadImagePath());
			
			cmdBeforeLoad=cpuConfig.getBeforeLoadCmd();
			cmdAfterLoad=cpuConfig.getAfterLoadCmd();
			eraseEflash=cpuConfig.isEraseFlash();
			eraseTclFilename=cpuConfig.getEraseTclFilePath();
		}
	}
	
	private void onStartFlash() {
		// Copies the raw, unquoted field values into the bean, not the quoted forms returned by
		// the getters.
		cpuConfig.setEraseFlash(eraseEflash);
		cpuConfig.setEraseTclFilePath(eraseTclFilename);
		cpuConfig.setLoadImagePath(elffilename);
		cpuConfig.setDynamicCodeAddress(dynamicCodeAddr);
		cpuConfig.setFlashAddress(flashAddr);
		cpuConfig.setDataBufferAddress(dataBufferAddr);
		cpuConfig.setFlashPageSize(flashPageSize);
		cpuConfig.setParameterAddress(paraAddr);
		cpuConfig.setFlashInDefault(useDefault);
		cpuConfig.setEflashPath(dataFilename);
		
		cpuConfig.setVerifyImageEnable(verify);
		// The data file serves both as the EFlash path and as the image to verify against.
		cpuConfig.setVerifyImagePath(dataFilename);
		cpuConfig.setBeforeLoadCmd(cmdBeforeLoad);
		cpuConfig.setAfterLoadCmd(cmdAfterLoad);
		
		logger.info(LOG_TAG,"before write...cpuConfig="+cpuConfig.toString());
		// Overwrites the file the bean was parsed from, so the next opening of this model and
		// branch shows these values.
		ChipConfigParser.write2Xml(cpuConfig,cpuConfigFile);
	}
	
	private String getCurrentDir(CCoreCPUModel coreCPUModel) {
		
		// Starts from the C0 directory, so a null or unlisted CPU model falls back to it.
		String dir=CCorePublicObject.getDefault().getC0EflashConfigDir();
		if (CCoreCPUModel.C0== coreCPUModel) {
			dir=CCorePublicObject.getDefault().getC0EflashConfigDir();
		} else if ( CCoreCPUModel.C2000== coreCPUModel) {
			dir=CCorePublicObject.getDefault().getC2000EflashConfigDir();
		} else if (CCoreCPUModel.C8000 == coreCPUModel) {
			dir=CCorePublicObject.getDefault().getC8000EflashConfigDir();
		} else if (CCoreCPUModel.C9000 == coreCPUModel) {
			dir=CCorePublicObject.getDefault().getC9000EflashConfigDir();
		} 
		
		return dir;
	}

}
