/*
 * Shows a settings form for programming embedded flash and keeps those settings in the UI plugin's
 * preference store between openings. createDialogArea builds a two-column grid of check boxes,
 * file pickers and address fields, then initData registers default values and fills every widget
 * from the store. Each widget listener copies its value into a matching field and calls
 * changeStartButtonStatus, which enables OK only when canStartProgram finds the required fields
 * non-empty. Pressing OK runs storeInPreference, which writes the fields back to the store, and
 * the public getters let callers read the chosen values. The OK button exists only after
 * createButtonsForButtonBar, which JFace runs after createDialogArea, so the first enablement
 * check happens there.
 */
package com.lanrelin.cdt.ui.dialog;

import com.lanrelin.cdt.core.data.CCorePublicObject;
import com.lanrelin.cdt.ui.Activator;

import org.eclipse.cdt.core.util.Logger;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class EFlashSettingDialog extends CCoreDialog{
	private Logger logger = Logger.getLogger();
	private final String LOG_TAG = "log-EFlashSettingDialog";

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
	
	/**
	 * Values mirrored from the widgets by their listeners; canStartProgram, storeInPreference and
	 * outside callers read these rather than the widgets, so the values stay available after the
	 * dialog's widgets are disposed.
	 */
	private String dataFilename;
	private String dynamicCodeAddr;
	private String flashAddr;
	private String dataBufferAddr;
	private String flashPageSize;
	private String paraAddr;
	private boolean useDefault;
	private String elffilename;
	
	private boolean verify;
	private boolean eraseEflash;
	private String eraseTclFilename;
		
	private boolean showChangeBranchBtn;
	private String branchName;
	
	/**
	 * Plugin-wide preference store; the keys used here (dataFilename, flashAddr, verify and the
	 * rest) are shared by every instance of the dialog, so settings saved by one opening become
	 * the starting values of the next.
	 */
	private IPreferenceStore prefs;
	
	private String currentProjPath;

	/**
	 * Takes the preference store from the UI plugin's activator; the other two constructors
	 * delegate here and then record the branch name and button option.
	 */
	public EFlashSettingDialog(Shell parentShell)
	{
		super(parentShell);
		this.prefs = Activator.getDefault().getPreferenceStore();
	}

	/**
	 * Records the branch name shown in the title and the project path, which is logged here.
	 */
	public EFlashSettingDialog(Shell parentShell, String branchName, boolean showChangeBranchBtn, String projectPath){
		this(parentShell);
		this.branchName = branchName;	
		this.showChangeBranchBtn = showChangeBranchBtn;
		this.prefs = Activator.getDefault().getPreferenceStore();
		currentProjPath = projectPath;
		logger.info(LOG_TAG, "EFlashSettingDialog()   currentProjPath="+currentProjPath);
	}
	
	public EFlashSettingDialog(Shell parentShell, String branchName, boolean showChangeBranchBtn) {
		this(parentShell);
		this.branchName = branchName;
		this.showChangeBranchBtn = showChangeBranchBtn;
		this.prefs = Activator.getDefault().getPreferenceStore();
	}

	   @Override
	   protected void configureShell(Shell newShell) {
	     super.configureShell(newShell);
	     // The title is built once, when the shell is configured, from the branchName set by the
	     // constructor.
	     newShell.setText(DialogMessages.EFlashProgramDialog_TITLE + " - " + branchName);
	   }
	
	   @Override
	   protected Control createDialogArea(Composite parent) {
		   logger.info(LOG_TAG, "createDialogArea()");
		   Composite comp = new Composite(parent, SWT.NONE);
		   // Two columns: full-width check boxes span both, while each button or label and the
		   // widget created right after it share one row, so the creation order below fixes the
		   // layout.
		   GridLayout layout = new GridLayout(2, false);
		   GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		   comp.setLayout(layout);
		   comp.setLayoutData(gd);
		   
		   gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		   gd.horizontalSpan = 2;
		   btnEraseEflash = new Button(comp, SWT.CHECK);
		   btnEraseEflash.setText("Erase Eflash before Program");		  
		   btnEraseEflash.setLayoutData(gd);			   
		   btnEraseEflash.addSelectionListener(new SelectionAdapter()
		   {
			   @Override
			   public void widgetSelected(SelectionEvent e)
			   {
				   // Turning erase on enables the Tcl file picker and its path field; turning it
				   // off disables them and also stops canStartProgram from requiring a Tcl file.
				   setEraseEflash(btnEraseEflash.getSelection());
				   btnEraseTclFile.setEnabled(btnEraseEflash.getSelection());
				   txtEraseTclFilename.setEnabled(btnEraseEflash.getSelection());
				   changeStartButtonStatus();				   
			   }
		   });
		   
		   btnEraseTclFile = new Button(comp, SWT.NONE);
		   btnEraseTclFile.setText("Select Erase Tcl File...");
		   btnEraseTclFile.addSelectionListener(new SelectionAdapter()
		   {
			   @Override
			   public void widgetSelected(SelectionEvent e)
			   {
				   // A null result means the chooser was cancelled, so the current path and the OK
				   // state are left unchanged.
				   FileDialog fileChooser = new FileDialog(getShell(), SWT.OPEN);
				   String filename = fileChooser.open();
				   
				   if (filename != null)
				   {
					   // setText already fires the text field's modify listener, which stores the
					   // same path; the setter call below repeats that step.
					   txtEraseTclFilename.setText(filename);
					   setEraseTclFilename(filename);
					   changeStartButtonStatus();
				   }
			   }
		   });
		   
		   gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		   gd.minimumWidth = 400;
		   gd.grabExcessHorizontalSpace = true;
		   txtEraseTclFilename = new Text(comp, SWT.BORDER);
		   txtEraseTclFilename.setLayoutData(gd);
		   // initData overwrites this initial path with the stored eraseTclFilename; since no
		   // default is registered for that key, the store returns an empty string until OK has
		   // saved a value.
		   txtEraseTclFilename.setText(CCorePublicObject.getDefault().getFlashEraseTclFile());
		   txtEraseTclFilename.addModifyListener(new ModifyListener()
		   {
			   public void modifyText(ModifyEvent e)
			   {
				   setEraseTclFilename(txtEraseTclFilename.getText());
				   changeStartButtonStatus();
			   }
		   });
		   
		   Button btnOpenFile = new Button(comp, SWT.NONE);
		   btnOpenFile.setText("Select Data File...");
		   btnOpenFile.addSelectionListener(new SelectionAdapter()
		   {
			   @Override
			   public void widgetSelected(SelectionEvent e)
			   {
				   FileDialog fileChooser = new FileDialog(getShell(), SWT.OPEN);
				   String filename = fileChooser.open();
				   
				   if (filename != null)
				   {
					   txtDataFilename.setText(filename);
					   setDataFilename(filename);
					   changeStartButtonStatus();
				   }
			   }
		   });
		   
		   gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		   gd.minimumWidth = 400;
		   gd.grabExcessHorizontalSpace = true;
		   txtDataFilename = new Text(comp, SWT.BORDER);
		   txtDataFilename.setLayoutData(gd);
		   txtDataFilename.addModifyListener(new ModifyListener()
		   {
			   public void modifyText(ModifyEvent e)
			   {
				   setDataFilename(txtDataFilename.getText());
				   changeStartButtonStatus();
			   }
		   });
		   
		   // The field starts disabled, but initData enables it whenever the use-default box is
		   // cleared.
		   Label lblDynamicCodeAddr = new Label(comp, SWT.NONE);
		   lblDynamicCodeAddr.setText("Dynamic Code Address:");		   
		   txtDynamicCodeAddr = new Text(comp, SWT.BORDER);
		   gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		   txtDynamicCodeAddr.setLayoutData(gd);
		   txtDynamicCodeAddr.setEnabled(false); //cannot change dynamicCodeAddr
		   txtDynamicCodeAddr.addModifyListener(new ModifyListener()
		   {
			   public void modifyText(ModifyEvent e)
			   {
				   setDynamicCodeAddr(txtDynamicCodeAddr.getText());
				   changeStartButtonStatus();
			   }
		   });
		   		   
		   Label lblFlashAddr = new Label(comp, SWT.NONE);
		   lblFlashAddr.setText("Flash Address:");
		   // SWT.NONE gives an editable combo, so a typed address reaches setFlashAddr through the
		   // modify listener just as a chosen item does; initData loads only the stored address as
		   // its single item.
		   comboFlashAddr = new Combo(comp, SWT.NONE);
		   comboFlashAddr.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		   comboFlashAddr.addModifyListener(new ModifyListener()
		   {
			   public void modifyText(ModifyEvent e)
			   {
				   setFlashAddr(comboFlashAddr.getText());
				   changeStartButtonStatus();
			   }
		   });
		   
		   Label lblDataBufferAddr = new Label(comp, SWT.NONE);
		   lblDataBufferAddr.setText("Data Buffer Address:");
		   txtDataBufferAddr = new Text(comp, SWT.BORDER);
		   gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		   txtDataBufferAddr.setLayoutData(gd);
		   txtDataBufferAddr.setEnabled(false); //cannot change dataBufferAddr
		   txtDataBufferAddr.addModifyListener(new ModifyListener()
		   {
			   public void modifyText(ModifyEvent e)
			   {
				   setDataBufferAddr(txtDataBufferAddr.getText());
				   changeStartButtonStatus();
			   }
		   });
		   
		   // The label reads Data Buffer Length, but the value is kept as flashPageSize under that
		   // preference key, with default 4096; it is held as text and canStartProgram checks only
		   // that it is non-empty.
		   Label lblFlashPageSize = new Label(comp, SWT.NONE);
		   lblFlashPageSize.setText("Data Buffer Length:");
		   txtFlashPageSize = new Text(comp, SWT.BORDER);
		   gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		   txtFlashPageSize.setLayoutData(gd);
		   txtFlashPageSize.addModifyListener(new ModifyListener()
		   {
			   public void modifyText(ModifyEvent e)
			   {
				   setFlashPageSize(txtFlashPageSize.getText());
				   changeStartButtonStatus();
			   }
		   });
		   
		   // The parameter address is saved and loaded but not required by canStartProgram, so an
		   // empty value still lets OK be enabled.
		   Label lblParaAddr = new Label(comp, SWT.NONE);
		   lblParaAddr.setText("Parameter Address:");
		   txtParaAddr = new Text(comp, SWT.BORDER);
		   gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		   txtParaAddr.setLayoutData(gd);
		   txtParaAddr.addModifyListener(new ModifyListener()
		   {
			   @Override
			   public void modifyText(ModifyEvent e) {
				   setParaAddr(txtParaAddr.getText());
				   changeStartButtonStatus();
			   }
		   });
		   
		   gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		   gd.horizontalSpan = 2;
		   btnUseDefault = new Button(comp, SWT.CHECK);
		   btnUseDefault.setText("Use Default ELF File to Program");		  
		   btnUseDefault.setLayoutData(gd);			   
		   btnUseDefault.addSelectionListener(new SelectionAdapter()
		   {
			   public void widgetSelected(SelectionEvent e)
			   {
				   // When the default ELF is used, the dynamic code address, data buffer address
				   // and ELF path are disabled and canStartProgram no longer requires them; their
				   // values are kept and still saved on OK.
				   txtDynamicCodeAddr.setEnabled(!btnUseDefault.getSelection());
				   txtDataBufferAddr.setEnabled(!btnUseDefault.getSelection());
				   btnSelectElfFile.setEnabled(!btnUseDefault.getSelection());
				   txtElfFilename.setEnabled(!btnUseDefault.getSelection());
				   setUseDefault(btnUseDefault.getSelection());
				   changeStartButtonStatus();			   
			   }
		   });
		   
		   btnSelectElfFile = new Button(comp, SWT.NONE);
		   btnSelectElfFile.setText("Select ELF File...");
		   btnSelectElfFile.addSelectionListener(new SelectionAdapter()
		   {
			   @Override
			   public void widgetSelected(SelectionEvent e)
			   {
				   FileDialog fileChooser = new FileDialog(getShell(), SWT.OPEN);
				   String filename = fileChooser.open();
				   
				   if (filename != null)
				   {
					   txtElfFilename.setText(filename);
					   setElffilename(filename);
					   changeStartButtonStatus();
				   }
			   }
		   });
		   
		   gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		   gd.minimumWidth = 400;
		   gd.grabExcessHorizontalSpace = true;
		   
		   txtElfFilename = new Text(comp, SWT.BORDER);
		   txtElfFilename.setLayoutData(gd);
		   txtElfFilename.setText("");
		   txtElfFilename.addModifyListener(new ModifyListener()
		   {
			   public void modifyText(ModifyEvent e)
			   {
				   setElffilename(txtElfFilename.getText());
				   changeStartButtonStatus();
			   }
		   });
		   
		   gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		   gd.horizontalSpan = 2;
		   btnVerify = new Button(comp, SWT.CHECK);
		   btnVerify.setText("Verify After Program");		  
		   btnVerify.setLayoutData(gd);			   
		   btnVerify.addSelectionListener(new SelectionAdapter()
		   {
			   public void widgetSelected(SelectionEvent e)
			   {
				   // setVerify writes the verify preference at once, so this choice is kept even
				   // if the dialog is then cancelled.
				   setVerify(btnVerify.getSelection());
			   }
		   });	
		   
		   // initData must run after every widget above exists because it sets each one; its
		   // setText calls fire the modify listeners, whose OK-button check finds no button yet.
		   initData();
		   return super.createDialogArea(parent);
	    }

	public void initData() {
		// Defaults apply only to keys with no stored value, so the getString and getBoolean calls
		// below return either the last saved setting or these values.
		prefs.setDefault("btnOk", true);
		prefs.setDefault("useDefault", false);
		prefs.setDefault("verify", false);
		prefs.setDefault("eraseEflash", false);
		
		prefs.setDefault("dataFilename", CCorePublicObject.getDefault().getEflashDataFile());
		prefs.setDefault("dynamicCodeAddr", "0x00001000");
		prefs.setDefault("flashAddr", "0x20000000");
		prefs.setDefault("dataBufferAddr", "0x20001000");
		prefs.setDefault("flashPageSize", "4096");
		prefs.setDefault("paraAddr", "0x20002000");	
		prefs.setDefault("elffilename", CCorePublicObject.getDefault().getEflashElfFile());
		
		// Each widget and its field are both set; for text widgets the modify listener already
		// stores the value, while the check boxes need the setter because setSelection fires no
		// selection event.
		txtDataFilename.setText(prefs.getString("dataFilename"));
		setDataFilename(prefs.getString("dataFilename"));
		txtDynamicCodeAddr.setText(prefs.getString("dynamicCodeAddr"));
		setDynamicCodeAddr(prefs.getString("dynamicCodeAddr"));
		// The combo gets a single item, the stored address, and selecting it shows that address in
		// the editable field.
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
		// Enablement follows the loaded use-default state, overriding the disabled state the two
		// address fields were given at creation.
		btnSelectElfFile.setEnabled(!btnUseDefault.getSelection());
		txtElfFilename.setEnabled(!btnUseDefault.getSelection());
		txtDynamicCodeAddr.setEnabled(!btnUseDefault.getSelection());
		txtDataBufferAddr.setEnabled(!btnUseDefault.getSelection());
		txtElfFilename.setText(prefs.getString("elffilename"));
		setElffilename(prefs.getString("elffilename"));
		txtDataBufferAddr.setText(prefs.getString("dataBufferAddr"));
		setDataBufferAddr(prefs.getString("dataBufferAddr"));
		
		btnEraseEflash.setSelection(prefs.getBoolean("eraseEflash"));
		setEraseEflash(prefs.getBoolean("eraseEflash"));
		// The Tcl picker and path field are enabled only when erase is selected, matching what the
		// check-box listener does.
		btnEraseTclFile.setEnabled(btnEraseEflash.getSelection());
		txtEraseTclFilename.setEnabled(btnEraseEflash.getSelection());
		txtEraseTclFilename.setText(prefs.getString("eraseTclFilename"));
		setEraseTclFilename(prefs.getString("eraseTclFilename"));
	}
	
	   /**
	    * judge program button can click not
	    */
	   private void changeStartButtonStatus(){
		// getButton returns null until createButtonsForButtonBar has made OK, so the calls fired
		// during initData leave the button alone.
		if(getButton(IDialogConstants.OK_ID) != null){
		       if(canStartProgram()){
		    	   getButton(IDialogConstants.OK_ID).setEnabled(true);
		    	   // The result is also stored under "btnOk"; each opening computes the state
		    	   // again.
		    	   prefs.setValue("btnOk", true);
		    	   logger.info(LOG_TAG,"changeStartButtonStatus---canStartProgram");
		       }else{
		    	   getButton(IDialogConstants.OK_ID).setEnabled(false);
		    	   prefs.setValue("btnOk", false);
		    	   logger.info(LOG_TAG,"changeStartButtonStatus---can not StartProgram");
		       }
		   }		
	   }
	   
	   /**
	    * Only emptiness is checked, not address format. Example: data file a.bin, flash address
	    * 0x20000000, length 4096, use default checked and erase unchecked gives true even with an
	    * empty ELF path; clearing use default with that same empty path gives false.
	    */
	   private boolean canStartProgram(){
		   if(isEmpty(getDataFilename())){
			   return false;
		   }
		   if(isEmpty(getFlashAddr())){
			   return false;
		   }
		   if(isEmpty(getFlashPageSize())){
			   return false;
		   }
		   if(!isUseDefault()){
			   if(isEmpty(getDynamicCodeAddr())){
				   return false;
			   }
			   if(isEmpty(getDataBufferAddr())){
				   return false;
			   }
			   if(isEmpty(getElffilename())){
				   return false;
			   }
		   }
		   
		   if(isEraseEflash()){
			   if(isEmpty(getEraseTclFilename())){
				   return false;
			   }
		   }
		   
		   return true;
	   }
	   
	   /**
	    * Treats null (a value never assigned) and the empty string alike; text of only spaces
	    * counts as filled.
	    */
	   private boolean isEmpty(String str){
		   if(str==null||str.equals("")){
			   return true;
		   }else{
			   return false;
		   }
	   }
	   
	   /**
	    * OK is created as the default button, so pressing Enter activates it while it is enabled.
	    */
	   protected void createButtonsForButtonBar(Composite parent) 
	   {
		   //create OK and Cancel button.

		   createButton(parent, IDialogConstants.OK_ID,
				   IDialogConstants.OK_LABEL, true);
		   createButton(parent, IDialogConstants.CANCEL_ID,
				   IDialogConstants.CANCEL_LABEL, false);
		   
		   // Because the checks run during initData cannot reach the button, its first state is
		   // computed here from the loaded fields.
		   changeStartButtonStatus();		   
		   // This listener is added after the one createButton installs, and storeInPreference
		   // reads only the fields, so saving does not depend on the widgets still existing when
		   // it runs.
		   getButton(IDialogConstants.OK_ID).addSelectionListener(new SelectionListener()
		   {

				public void widgetSelected(SelectionEvent e) {
					logger.info(LOG_TAG, "OK click...");
					storeInPreference();
				}

				public void widgetDefaultSelected(SelectionEvent e) {
					
				}
		   });
	   }
	   
	   @Override
	   protected void buttonPressed(int buttonId) {
			super.buttonPressed(buttonId);
			if (2 == buttonId) {
				setReturnCode(2);
				close();
			}
		}



	/**
	 * Getters return the last values copied from the widgets and stay readable after the dialog
	 * closes.
	 */
	public String getDataFilename() {
		return dataFilename;
	}

	public void setDataFilename(String dataFilename) {
		this.dataFilename = dataFilename;
	}


	public String getDynamicCodeAddr() {
		return dynamicCodeAddr;
	}

	public void setDynamicCodeAddr(String dynamicCodeAddr) {
		this.dynamicCodeAddr = dynamicCodeAddr;
	}


	public String getFlashAddr() {
		return flashAddr;
	}

	public void setFlashAddr(String flashAddr) {
		this.flashAddr = flashAddr;		
	}


	public String getDataBufferAddr() {
		return dataBufferAddr;
	}

	public void setDataBufferAddr(String dataBufferAddr) {
		this.dataBufferAddr = dataBufferAddr;
	}


	public String getFlashPageSize() {
		return flashPageSize;
	}
	
	public void setFlashPageSize(String flashPageSize) {
		this.flashPageSize = flashPageSize;		
	}
	
	public void setParaAddr(String paraAddr){
		this.paraAddr = paraAddr;
	}
	public String getParaAddr() {
		return paraAddr;
	}
	public boolean isUseDefault() {
		return this.useDefault;
	}

	public void setUseDefault(boolean useDefault) {
		this.useDefault = useDefault;
	}


	public String getElffilename() {
		return elffilename;
	}

	public void setElffilename(String elffilename) {
		this.elffilename = elffilename;
	}

	public String getEraseTclFilename()
	{
		return eraseTclFilename;
	}
	
	public void setEraseTclFilename(String eraseTclFilename)
	{
		this.eraseTclFilename = eraseTclFilename;
	}	
	
	public boolean isVerify() {
		return verify;
	}

	public void setVerify(boolean verify) {
		this.verify = verify;
		// Unlike the other setters, this one writes to the preference store at once, so verify is
		// saved both from initData and from the check box without waiting for OK.
		prefs.setValue("verify", verify);
	}
	
	public boolean isEraseEflash() {
		return eraseEflash;
	}

	public void setEraseEflash(boolean eraseEflash) {
		this.eraseEflash = eraseEflash;
	}	

	/**
	 * Opens the dialog through the one-argument constructor, so no branch name or project path is
	 * set.
	 */
	public static void main(String[] args) {
		EFlashSettingDialog dialog = new EFlashSettingDialog(Display.getDefault().getActiveShell());
		dialog.open();
	}		
	
	/**
	 * Writes every field except verify, which setVerify already stores, and the OK state kept
	 * under btnOk; cancelling skips this, so the previous values are loaded at the next opening.
	 */
	private void storeInPreference(){
		prefs.setValue("elffilename", elffilename);
		prefs.setValue("dynamicCodeAddr", dynamicCodeAddr);
		prefs.setValue("flashAddr", flashAddr);
		prefs.setValue("dataBufferAddr", dataBufferAddr);
		prefs.setValue("flashPageSize", flashPageSize);
		prefs.setValue("paraAddr", paraAddr);
		prefs.setValue("eraseTclFilename", eraseTclFilename);
		prefs.setValue("dataFilename", dataFilename);
		prefs.setValue("useDefault", useDefault);
		prefs.setValue("eraseEflash", eraseEflash);		
		
		logger.info(LOG_TAG, "storeInPreference---elffilename="+elffilename);
		logger.info(LOG_TAG, "storeInPreference---eraseTclFilename="+eraseTclFilename);
		logger.info(LOG_TAG, "storeInPreference---dataFilename="+dataFilename);
		logger.info(LOG_TAG, "storeInPreference---useDefault="+useDefault);
	}
}
