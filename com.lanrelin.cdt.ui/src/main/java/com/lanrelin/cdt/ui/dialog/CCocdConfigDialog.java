/*
 * Presents a modal dialog for choosing one of four chip types and its debug-probe settings. It
 * keeps one group of settings per chip in the plug-in preference store, and on Apply it
 * regenerates that chip's configuration script. createDialogArea builds the widgets, registers
 * defaults, attaches listeners, loads the last chosen chip's settings into shared fields and
 * copies them into the widgets. The fields chipType, isBigEndian, debugLevel, resetType, speed,
 * otherConf and initCmd sit between widgets, preferences and script writers: listeners and
 * write2Preference fill them, and the createC*Config methods read them. On Apply, write2Preference
 * runs before write2ConfigFile, so the script uses the values shown in the dialog.
 */
package com.lanrelin.cdt.ui.dialog;

import com.lanrelin.cdt.core.data.CCorePublicObject;
import com.lanrelin.cdt.core.util.CCoreUtil;
import com.lanrelin.cdt.ui.Activator;

import java.io.IOException;
import java.util.ArrayList;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * The getters at the end let the caller read the working settings after the dialog returns.
 */
public class CCocdConfigDialog extends CCoreDialog
{
	/**
	 * Chip names double as the keys tested in initDataFromPreference, write2Preference and
	 * write2ConfigFile. A new entry needs a branch in each of those, or selecting it changes only
	 * chipType and ccocd_type.
	 */
	final String comboDataChips[] =
			{ "C0", "C2000", "C8000", "C9000" };
	/**
	 * Index 0 is little endian and index 1 is big endian; isBigEndian is mapped to and from these
	 * positions with select and getSelectionIndex.
	 */
	final String comboDataEndians[] =
			{ "Little Endian", "Big Endian" };
	/**
	 * Position i holds level i+1: debugLevel 2 shows comboDataDebugLevels[1], "Level 2", and
	 * selection index 1 is saved back as 2.
	 */
	final String comboDataDebugLevels[] =
			{ "Level 1", "Level 2", "Level 3" };
	/**
	 * Offered reset values; the reset combo is editable, so the saved value may also be any typed
	 * text, which is written as typed after reset_config.
	 */
	final String comboDataResetTypes[] =
			{ "srst_only", "trst_and_srst" };
	/**
	 * Suggested speeds; the speed combo is editable, and its text is accepted only when it matches
	 * [0-9]+.
	 */
	final String comboDataAdapterSpeed[] =
			{ "4000", "6000", "8000" };
	/**
	 * Each line of the default init command begins with '#', the marker also used for the
	 * generated header line.
	 */
	final String SAMPLE_CMD = "#core_reset\n#mdw 0x00\n";
	final String SAMPLE_CONF = "";
	/**
	 * Substrings refused in the init command by the modify listener on edtInitCmd; each names a
	 * setting the generated script already writes from the combos. The check is a plain contains,
	 * so "set _ENDIAN big", or any word with "variant" inside it, is refused.
	 */
	final String KEY_WORD_ENDIAN = "_ENDIAN";
	final String KEY_WORD_SPEED  = "adapter_khz";
	final String KEY_WORD_DEBUG_LEVEL = "debug_level";
	final String KEY_WORD_RESET_CONF = "reset_config";
	final String KEY_WORD_RESET_VARIANT = "variant";
	
	/**
	 * Six preference keys per chip, one group per chip type; initPreference,
	 * initDataFromPreference and write2Preference must use the same group for a chip, or saved
	 * values will not be read back.
	 */
	final String PREFERENCE_KEY_C0_ENDIAN = "ccocd_c0_big_endian";
	final String PREFERENCE_KEY_C0_DEBUG_LEVEL = "ccocd_c0_debug_level";
	final String PREFERENCE_KEY_C0_RESET_TYPE = "ccocd_c0_reset_type";
	final String PREFERENCE_KEY_C0_ADAPTER_SPEED = "ccocd_c0_adpter_speed";
	final String PREFERENCE_KEY_C0_OTHER_CONF = "ccocd_c0_other_cfg";
	final String PREFERENCE_KEY_C0_INIT_CMD = "ccocd_c0_init_cmd";
	
	final String PREFERENCE_KEY_C2000_ENDIAN = "ccocd_c2000_big_endian";
	final String PREFERENCE_KEY_C2000_DEBUG_LEVEL = "ccocd_c2000_debug_level";
	final String PREFERENCE_KEY_C2000_RESET_TYPE = "ccocd_c2000_reset_type";
	final String PREFERENCE_KEY_C2000_ADAPTER_SPEED = "ccocd_c2000_adpter_speed";
	final String PREFERENCE_KEY_C2000_OTHER_CONF = "ccocd_c2000_other_cfg";
	final String PREFERENCE_KEY_C2000_INIT_CMD = "ccocd_c2000_init_cmd";
	
	final String PREFERENCE_KEY_C8000_ENDIAN = "ccocd_c8000_big_endian";
	final String PREFERENCE_KEY_C8000_DEBUG_LEVEL = "ccocd_c8000_debug_level";
	final String PREFERENCE_KEY_C8000_RESET_TYPE = "ccocd_c8000_reset_type";
	final String PREFERENCE_KEY_C8000_ADAPTER_SPEED = "ccocd_c8000_adpter_speed";
	final String PREFERENCE_KEY_C8000_OTHER_CONF = "ccocd_c8000_other_cfg";
	final String PREFERENCE_KEY_C8000_INIT_CMD = "ccocd_c8000_init_cmd";
	
	final String PREFERENCE_KEY_C9000_ENDIAN = "ccocd_c9000_big_endian";
	final String PREFERENCE_KEY_C9000_DEBUG_LEVEL = "ccocd_c9000_debug_level";
	final String PREFERENCE_KEY_C9000_RESET_TYPE = "ccocd_c9000_reset_type";
	final String PREFERENCE_KEY_C9000_ADAPTER_SPEED = "ccocd_c9000_adpter_speed";
	final String PREFERENCE_KEY_C9000_OTHER_CONF = "ccocd_c9000_other_cfg";
	final String PREFERENCE_KEY_C9000_INIT_CMD = "ccocd_c9000_init_cmd";
	
	/**
	 * Working values shared by listeners, preference I/O and the script writers; createDialogArea
	 * overwrites these initial values before any widget shows them.
	 */
	private String chipType = comboDataChips[0];
	private String resetType = comboDataResetTypes[0];
	/**
	 * Range 1 to 3, used as debugLevel-1 to index comboDataDebugLevels.
	 */
	private int debugLevel = 2;
	private boolean isBigEndian = false;
	private String speed   = comboDataAdapterSpeed[0];
	private String otherConf = SAMPLE_CONF;
	private String initCmd   = SAMPLE_CMD;
	
	private Label lblChipType;
	private Label lblEndian;
	private Label lblDebugLevel;
	private Label lblResetType;
	private Label lblAdapterRate;
	private Label lblOtherCfg;
	private Label lblInitCmd;
	
	private Combo  cmChipType;
	private Combo  cmEndian;
	private Combo  cmDebugLevel;
	private Combo  cmResetType;
	private Combo  cmAdapterSpeed;
	private Text   edtOthercfg;
	private Text   edtInitCmd;
	/**
	 * Red remark labels; their visibility doubles as the validation state that each validator
	 * reads before touching btnOk.
	 */
	private Label  lblIllegalCmdRemark;
	private Label  lblSpeedRemark;
	/**
	 * Assigned only in createButtonsForButtonBar, which JFace runs after createDialogArea, so
	 * listeners fired while the dialog area loads find it null.
	 */
	private Button     btnOk;
	/**
	 * Plug-in preference store, assigned in initPreference; every load and save goes through it.
	 */
	private IPreferenceStore prefs;

	/**
	 * Stays false while createDialogArea fills the widgets, so the adapter speed check does not
	 * run on the values set during loading.
	 */
	private boolean  initFinished;
	public CCocdConfigDialog(Shell parentShell)
	{
		super(parentShell);
	}
	
	@Override
	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		newShell.setText(DialogMessages.CCocdConfigDialog_TITLE);
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent)
	{
		// Apply uses id OK, which in JFace equals IDialogConstants.OK_ID, so buttonPressed treats
		// it as the confirming button; as the default button it is also triggered by Enter.
		btnOk = createButton(parent, OK, "Apply", true);
		createButton(parent, CANCEL, IDialogConstants.CANCEL_LABEL, false);
	}
	
	@Override
	protected Control createDialogArea(Composite parent)
	{
        // Order matters: widgets must exist before listeners attach, defaults must be registered
        // before preferences are read, and values must be loaded before loadData2UI copies them.
        // The ccocd_type preference selects which chip group is loaded and defaults to C0.
        initUI(parent);
        initPreference();
        initListener();
        initDataFromPreference(prefs.getString("ccocd_type"));
        loadData2UI();
        // Set only now, so later speed edits are validated.
        initFinished = true;
		// The base dialog area is created after the custom widgets, and it is what this method
		// returns.
		return super.createDialogArea(parent);
	}
	
	@Override
	protected void buttonPressed(int buttonId) {
		// Preferences are written first because write2Preference also copies the widgets into the
		// fields that write2ConfigFile reads; reversing the calls would generate the script from
		// stale values.
		if(buttonId == IDialogConstants.OK_ID){
			write2Preference();
			write2ConfigFile();
		}
		// The base class then closes the dialog for both buttons; Cancel writes nothing.
		super.buttonPressed(buttonId);
	}
	
	/**
	 * setDefault values are what getString, getInt and getBoolean return for keys never saved, so
	 * a chip opened for the first time shows these values. For example, C2000 starts big endian,
	 * with reset trst_and_srst and speed 6000.
	 */
	private void initPreference(){
		prefs = Activator.getDefault().getPreferenceStore();
		prefs.setDefault("ccocd_type", "C0");
		
		prefs.setDefault(PREFERENCE_KEY_C0_ENDIAN, false);
		prefs.setDefault(PREFERENCE_KEY_C0_DEBUG_LEVEL, 2);
		prefs.setDefault(PREFERENCE_KEY_C0_RESET_TYPE, "srst_only");
		prefs.setDefault(PREFERENCE_KEY_C0_ADAPTER_SPEED, "4000");
		prefs.setDefault(PREFERENCE_KEY_C0_OTHER_CONF, SAMPLE_CONF);
		prefs.setDefault(PREFERENCE_KEY_C0_INIT_CMD, SAMPLE_CMD);
		
		prefs.setDefault(PREFERENCE_KEY_C2000_ENDIAN, true);
		prefs.setDefault(PREFERENCE_KEY_C2000_DEBUG_LEVEL, 2);
		prefs.setDefault(PREFERENCE_KEY_C2000_RESET_TYPE, "trst_and_srst");
		prefs.setDefault(PREFERENCE_KEY_C2000_ADAPTER_SPEED, "6000");
		prefs.setDefault(PREFERENCE_KEY_C2000_OTHER_CONF, SAMPLE_CONF);
		prefs.setDefault(PREFERENCE_KEY_C2000_INIT_CMD, SAMPLE_CMD);
		
		prefs.setDefault(PREFERENCE_KEY_C8000_ENDIAN, true);
		prefs.setDefault(PREFERENCE_KEY_C8000_DEBUG_LEVEL, 2);
		prefs.setDefault(PREFERENCE_KEY_C8000_RESET_TYPE, "trst_and_srst");
		prefs.setDefault(PREFERENCE_KEY_C8000_ADAPTER_SPEED, "4000");
		prefs.setDefault(PREFERENCE_KEY_C8000_OTHER_CONF, SAMPLE_CONF);
		prefs.setDefault(PREFERENCE_KEY_C8000_INIT_CMD, SAMPLE_CMD);
		
		prefs.setDefault(PREFERENCE_KEY_C9000_ENDIAN, true);
		prefs.setDefault(PREFERENCE_KEY_C9000_DEBUG_LEVEL, 2);
		prefs.setDefault(PREFERENCE_KEY_C9000_RESET_TYPE, "trst_and_srst");
		prefs.setDefault(PREFERENCE_KEY_C9000_ADAPTER_SPEED, "6000");
		prefs.setDefault(PREFERENCE_KEY_C9000_OTHER_CONF, SAMPLE_CONF);
		prefs.setDefault(PREFERENCE_KEY_C9000_INIT_CMD, SAMPLE_CMD);
	}
	/**
	 * Chip selection reloads that chip's saved group into the widgets, and the init command and
	 * speed fields are validated on each edit.
	 */
	private void initListener(){
		cmChipType.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				// Reloads from preferences, so unapplied edits made under the previous chip are
				// replaced by the stored values of the newly chosen one.
				chipType = cmChipType.getText();
				initDataFromPreference(chipType);
				
				cmChipType.setText(chipType);
				cmEndian.select(isBigEndian?1:0);
				// debugLevel must be 1 to 3 here; a stored level 3 selects "Level 3" at index 2.
				cmDebugLevel.setText(comboDataDebugLevels[debugLevel-1]);
				cmResetType.setText(resetType);
				cmAdapterSpeed.setText(speed);
				edtOthercfg.setText(otherConf);
				edtInitCmd.setText(initCmd);				
			}
		});
		
		edtInitCmd.addModifyListener(new ModifyListener(){

			@Override
			public void modifyText(ModifyEvent e)
			{	
				boolean cmdValid = false;
				String cmd = edtInitCmd.getText();
				// The command is valid only if none of the five keywords occurs: "#mdw 0x00"
				// passes, while "debug_level 3" shows the remark and disables Apply.
				if (cmd != null){
					if (!cmd.contains(KEY_WORD_DEBUG_LEVEL)   && 
						!cmd.contains(KEY_WORD_ENDIAN)	      &&	
						!cmd.contains(KEY_WORD_RESET_CONF)    &&
						!cmd.contains(KEY_WORD_RESET_VARIANT) &&
						!cmd.contains(KEY_WORD_SPEED))
						cmdValid = true;
					else
						cmdValid = false;
						
				}
				// Apply is re-enabled only when the speed remark is also hidden. With speed "40a0"
				// pending, fixing the init command leaves Apply disabled until the speed is a
				// number again. The null check covers edits made while createDialogArea loads,
				// before the button exists.
				lblIllegalCmdRemark.setVisible(!cmdValid);
				if (!lblSpeedRemark.isVisible() && btnOk != null){
					btnOk.setEnabled(cmdValid);
				}
			}
			
		});
		cmAdapterSpeed.addModifyListener(new ModifyListener(){

			@Override
			public void modifyText(ModifyEvent e)
			{
				// Skipped during the initial load. Afterwards "6000" passes, while "", "6 000" or
				// "-1" show the remark.
				if(initFinished){
					String newInput = cmAdapterSpeed.getText();
					boolean isNum = newInput.matches("[0-9]+");
					lblSpeedRemark.setVisible(!isNum);
					// Mirrors the init command listener: each validator may enable Apply only when
					// the other remark is hidden, so both fields must be valid.
					if (!lblIllegalCmdRemark.isVisible() && btnOk != null){
						btnOk.setEnabled(isNum);
					}
				}
			}
		});
	}
	/**
	 * Fills the combo lists, then shows the current field values. For the read-only combos,
	 * setText selects the item with the same text. setText on the two Text widgets and the speed
	 * combo fires their modify listeners, so the loaded init command is checked at once.
	 */
	private void loadData2UI(){
		cmChipType.setItems(comboDataChips);
		cmEndian.setItems(comboDataEndians);
		cmDebugLevel.setItems(comboDataDebugLevels);
		cmResetType.setItems(comboDataResetTypes);
		cmAdapterSpeed.setItems(comboDataAdapterSpeed);
		
		cmChipType.setText(chipType);
		cmEndian.select(isBigEndian?1:0);
		cmDebugLevel.setText(comboDataDebugLevels[debugLevel-1]);
		cmResetType.setText(resetType);
		cmAdapterSpeed.setText(speed);
		edtOthercfg.setText(otherConf);
		edtInitCmd.setText(initCmd);
	}
	
	/**
	 * Copies one chip's stored group into the working fields and must run after initPreference. A
	 * name that matches none of the four branches changes only chipType and leaves the other
	 * fields as they were.
	 */
	private void initDataFromPreference(String chipType){
		this.chipType = chipType;
		if (chipType.equals("C0")){
			isBigEndian = prefs.getBoolean(PREFERENCE_KEY_C0_ENDIAN);
			debugLevel = prefs.getInt(PREFERENCE_KEY_C0_DEBUG_LEVEL);
			resetType = prefs.getString(PREFERENCE_KEY_C0_RESET_TYPE);
			speed = prefs.getString(PREFERENCE_KEY_C0_ADAPTER_SPEED);
			otherConf = prefs.getString(PREFERENCE_KEY_C0_OTHER_CONF);
			initCmd = prefs.getString(PREFERENCE_KEY_C0_INIT_CMD);
		} else if (chipType.equals("C2000")){
			isBigEndian = prefs.getBoolean(PREFERENCE_KEY_C2000_ENDIAN);
			debugLevel = prefs.getInt(PREFERENCE_KEY_C2000_DEBUG_LEVEL);
			resetType = prefs.getString(PREFERENCE_KEY_C2000_RESET_TYPE);
			speed = prefs.getString(PREFERENCE_KEY_C2000_ADAPTER_SPEED);
			otherConf = prefs.getString(PREFERENCE_KEY_C2000_OTHER_CONF);
			initCmd = prefs.getString(PREFERENCE_KEY_C2000_INIT_CMD);
		} else if (chipType.equals("C8000")){
			isBigEndian = prefs.getBoolean(PREFERENCE_KEY_C8000_ENDIAN);
			debugLevel = prefs.getInt(PREFERENCE_KEY_C8000_DEBUG_LEVEL);
			resetType = prefs.getString(PREFERENCE_KEY_C8000_RESET_TYPE);
			speed = prefs.getString(PREFERENCE_KEY_C8000_ADAPTER_SPEED);
			otherConf = prefs.getString(PREFERENCE_KEY_C8000_OTHER_CONF);
			initCmd = prefs.getString(PREFERENCE_KEY_C8000_INIT_CMD);
		} else if (chipType.equals("C9000")){
			isBigEndian = prefs.getBoolean(PREFERENCE_KEY_C9000_ENDIAN);
			debugLevel = prefs.getInt(PREFERENCE_KEY_C9000_DEBUG_LEVEL);
			resetType = prefs.getString(PREFERENCE_KEY_C9000_RESET_TYPE);
			speed = prefs.getString(PREFERENCE_KEY_C9000_ADAPTER_SPEED);
			otherConf = prefs.getString(PREFERENCE_KEY_C9000_OTHER_CONF);
			initCmd = prefs.getString(PREFERENCE_KEY_C9000_INIT_CMD);
		}
	}
	/**
	 * Builds a three-column grid in which each label spans two columns and its combo takes the
	 * third, so each of the five settings fills one row. The other-configuration label ends that
	 * grid. Its text box, the init command field and the remark labels sit in their own composites
	 * directly in parent, below the grid.
	 */
	private void initUI(Composite parent)
	{
		Composite comp = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(3,false);
		layout.marginTop = 15;
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.verticalAlignment = 100;
		comp.setLayout(layout);
		comp.setLayoutData(gd);		
		
		GridData gdLabel = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gdLabel.horizontalSpan = 2;
		
		GridData gdInput = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		// Input cells take the spare width and are at least 200 pixels wide.
		gdInput.minimumWidth = 200;
		gdInput.grabExcessHorizontalSpace = true;
		
		
		lblChipType = new Label(comp, SWT.NONE);
		lblChipType.setText("Chip Type:");
		lblChipType.setLayoutData(gdLabel);
		
		// Chip, endian and debug level are read-only; reset type and speed accept typed text.
		cmChipType = new Combo(comp, SWT.READ_ONLY);
		cmChipType.setLayoutData(gdInput);
		
		lblEndian = new Label(comp, SWT.NONE);
		lblEndian.setText("Endian:");
		lblEndian.setLayoutData(gdLabel);
		
		cmEndian = new Combo(comp, SWT.READ_ONLY);
		cmEndian.setLayoutData(gdInput);
		
		lblDebugLevel = new Label(comp, SWT.NONE);
		lblDebugLevel.setText("Debug Level:");
		lblDebugLevel.setLayoutData(gdLabel);
		
		cmDebugLevel = new Combo(comp, SWT.READ_ONLY);
		cmDebugLevel.setLayoutData(gdInput);
		
		lblResetType = new Label(comp, SWT.NONE);
		lblResetType.setText("Reset Type:");
		lblResetType.setLayoutData(gdLabel);
		
		cmResetType = new Combo(comp, SWT.NONE);
		cmResetType.setLayoutData(gdInput);
		
		lblAdapterRate = new Label(comp, SWT.NONE);
		lblAdapterRate.setText("Adapter Speed:");
		lblAdapterRate.setLayoutData(gdLabel);
		
		cmAdapterSpeed = new Combo(comp, SWT.NONE);
		cmAdapterSpeed.setLayoutData(gdInput);
		
		lblOtherCfg = new Label(comp, SWT.NONE);
		lblOtherCfg.setText("Other Configuration:");
		lblOtherCfg.setLayoutData(gdLabel);
		
		Composite compOtherCfg = new Composite(parent, SWT.NONE);
		compOtherCfg.setLayout(new GridLayout());
		GridData gdCfg = new GridData(GridData.FILL_BOTH);
		// Both multi-line fields get a preferred size of 450 by 100 pixels, and both wrap and
		// scroll vertically.
		gdCfg.widthHint = 450;
		gdCfg.heightHint = 100;
		edtOthercfg = new Text(compOtherCfg, SWT.MULTI|SWT.BORDER|SWT.WRAP|SWT.V_SCROLL);
		edtOthercfg.setLayoutData(gdCfg);
		
		
		lblInitCmd= new Label(parent, SWT.NONE);
		lblInitCmd.setText("  Initialize  after examined:");
		lblInitCmd.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		
		Composite compInit = new Composite(parent, SWT.NONE);
		compInit.setLayout(new GridLayout());
		GridData gdCmd = new GridData(GridData.FILL_BOTH);
		gdCmd.widthHint = 450;
		gdCmd.heightHint = 100;
		edtInitCmd = new Text(compInit, SWT.MULTI|SWT.BORDER|SWT.WRAP|SWT.V_SCROLL);
		edtInitCmd.setLayoutData(gdCmd);
		
		// The remarks sit below the init command inside its composite; both start hidden, and only
		// the listeners show them.
		Composite compRemark = new Composite(compInit, SWT.NONE);
		compRemark.setLayout(new GridLayout());
		
		lblSpeedRemark= new Label(compRemark, SWT.NONE);
		lblSpeedRemark.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_RED));
		lblSpeedRemark.setVisible(false);
		lblSpeedRemark.setText("Adapter speed must be integer number");
		
		lblIllegalCmdRemark= new Label(compRemark, SWT.NONE);
		lblIllegalCmdRemark.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_RED));
		lblIllegalCmdRemark.setVisible(false);
		// The message is built from the same constants the validator checks, so it lists exactly
		// the refused words.
		lblIllegalCmdRemark.setText("\""+KEY_WORD_ENDIAN+"\",\""+KEY_WORD_DEBUG_LEVEL+"\",\""+KEY_WORD_RESET_CONF+"\",\""+KEY_WORD_RESET_VARIANT+"\",\""+KEY_WORD_SPEED+"\" is illegal word !");
	}
	
	/**
	 * Reads every widget into the working fields, then stores them under the chosen chip's group
	 * and records that chip as ccocd_type for the next opening.
	 */
	private void write2Preference(){
        chipType = cmChipType.getText();
        // Index 1 is "Big Endian"; index 0 stores false.
        isBigEndian = cmEndian.getSelectionIndex() == 1;
        // Selection index 0 to 2 is stored as level 1 to 3.
        debugLevel = cmDebugLevel.getSelectionIndex()+1;
        resetType = cmResetType.getText();
        speed = cmAdapterSpeed.getText();
        otherConf = edtOthercfg.getText();
        initCmd = edtInitCmd.getText();
        
        prefs.setValue("ccocd_type", chipType);
        if (chipType.equals("C0")){
        	prefs.setValue(PREFERENCE_KEY_C0_ENDIAN, isBigEndian);
        	prefs.setValue(PREFERENCE_KEY_C0_DEBUG_LEVEL, debugLevel);
        	prefs.setValue(PREFERENCE_KEY_C0_RESET_TYPE, resetType);
        	prefs.setValue(PREFERENCE_KEY_C0_ADAPTER_SPEED, speed);
        	prefs.setValue(PREFERENCE_KEY_C0_OTHER_CONF, otherConf);
        	prefs.setValue(PREFERENCE_KEY_C0_INIT_CMD, initCmd);
        } else if (chipType.equals("C2000")){
        	prefs.setValue(PREFERENCE_KEY_C2000_ENDIAN, isBigEndian);
        	prefs.setValue(PREFERENCE_KEY_C2000_DEBUG_LEVEL, debugLevel);
        	prefs.setValue(PREFERENCE_KEY_C2000_RESET_TYPE, resetType);
        	prefs.setValue(PREFERENCE_KEY_C2000_ADAPTER_SPEED, speed);
        	prefs.setValue(PREFERENCE_KEY_C2000_OTHER_CONF, otherConf);
        	prefs.setValue(PREFERENCE_KEY_C2000_INIT_CMD, initCmd);
        } else if (chipType.equals("C8000")){
        	prefs.setValue(PREFERENCE_KEY_C8000_ENDIAN, isBigEndian);
        	prefs.setValue(PREFERENCE_KEY_C8000_DEBUG_LEVEL, debugLevel);
        	prefs.setValue(PREFERENCE_KEY_C8000_RESET_TYPE, resetType);
        	prefs.setValue(PREFERENCE_KEY_C8000_ADAPTER_SPEED, speed);
        	prefs.setValue(PREFERENCE_KEY_C8000_OTHER_CONF, otherConf);
        	prefs.setValue(PREFERENCE_KEY_C8000_INIT_CMD, initCmd);
        } else if (chipType.equals("C9000")){
        	prefs.setValue(PREFERENCE_KEY_C9000_ENDIAN, isBigEndian);
        	prefs.setValue(PREFERENCE_KEY_C9000_DEBUG_LEVEL, debugLevel);
        	prefs.setValue(PREFERENCE_KEY_C9000_RESET_TYPE, resetType);
        	prefs.setValue(PREFERENCE_KEY_C9000_ADAPTER_SPEED, speed);
        	prefs.setValue(PREFERENCE_KEY_C9000_OTHER_CONF, otherConf);
        	prefs.setValue(PREFERENCE_KEY_C9000_INIT_CMD, initCmd);
        }
	}
	
	/**
	 * These return the working fields: after Apply, the applied values; after Cancel, the values
	 * last loaded at opening or by a chip selection.
	 */
	public String getChipType()
	{
		return chipType;
	}
	
	public String getResetType()
	{
		return resetType;
	}
	
	public int getDebugLevel()
	{
		return debugLevel;
	}
	
	public boolean isBigEndian()
	{
		return isBigEndian;
	}
	
	public String getSpeed(){
		return speed;
	}
	
	/**
	 * Regenerates only the chosen chip's script, at the path given by CCorePublicObject. If any
	 * existing line contains #EXTERNAL_CONF_MODE, the file is left untouched and the settings are
	 * kept only in preferences.
	 */
	private void write2ConfigFile(){
		
		if (chipType.equals("C0")){
			boolean externalMode = false;
			String configFile = CCorePublicObject.getDefault().getCCocdConfig4C0();
			ArrayList<String>  contents = CCoreUtil.readFileByLines(configFile);
			// Stops at the first marker line; the marker may appear anywhere within a line.
			for(String line : contents){
				if(line.contains("#EXTERNAL_CONF_MODE")){
					externalMode = true;
					break;
				}
			}
			if(!externalMode)
				createC0Config(configFile);
			
		} else if (chipType.equals("C2000")){
			boolean externalMode = false;
			String configFile = CCorePublicObject.getDefault().getCCocdConfig4C2000();
			ArrayList<String>  contents = CCoreUtil.readFileByLines(configFile);
			for(String line : contents){
				if(line.contains("#EXTERNAL_CONF_MODE")){
					externalMode = true;
					break;
				}
			}
			if(!externalMode)
				createC2000Config(configFile);
			
		} else if (chipType.equals("C8000")){
			
			boolean externalMode = false;
			String configFile = CCorePublicObject.getDefault().getCCocdConfig4C8000();
			ArrayList<String>  contents = CCoreUtil.readFileByLines(configFile);
			for(String line : contents){
				if(line.contains("#EXTERNAL_CONF_MODE")){
					externalMode = true;
					break;
				}
			}
			if(!externalMode)
				createC8000Config(configFile);
			
		} else if (chipType.equals("C9000")){
			
			boolean externalMode = false;
			String configFile = CCorePublicObject.getDefault().getCCocdConfig4C9000();
			ArrayList<String>  contents = CCoreUtil.readFileByLines(configFile);
			for(String line : contents){
				if(line.contains("#EXTERNAL_CONF_MODE")){
					externalMode = true;
					break;
				}
			}
			if(!externalMode)
				createC9000Config(configFile);
			
		}
	}
	
	/**
	 * Builds the C0 script as a list of chunks, many with embedded newlines, in fixed order:
	 * header, adapter block and variable definitions, then speed, debug level and reset. Next
	 * comes the free-form other configuration, and last the target block, whose examine-end body
	 * is initCmd, closed by the final brace.
	 */
	private void createC0Config(String path){
		ArrayList<String>  operateContents =  new ArrayList<String>();
		String line;
		
		line = "# C*Core JTAG C0";
		operateContents.add(line);
		
		line = "interface hla\nhla_layout stlink\nhla_device_desc \"ST-LINK/V2\"\nhla_vid_pid 0x0483 0x3748\n";
		operateContents.add(line);
		
		// _ENDIAN is always little here; for C0 the chosen endian goes into the -variant argument
		// instead.
		line = "set _TRANSPORT hla_swd\nset  _CHIPNAME C*core-C0\nset  _ENDIAN little\nset _CPUTAPID 0x0bb11477\nset _TARGETNAME $_CHIPNAME.cpu\n";
		operateContents.add(line);
		
		// Filled from the working fields: speed 4000, level 2 and srst_only give "adapter_khz
		// 4000", "debug_level 2" and "reset_config srst_only".
		line = "adapter_khz " + speed+"\n" + 
				"debug_level " + String.valueOf(debugLevel)+"\n" + 
				"reset_config " + resetType+"\n" + 
				"transport select $_TRANSPORT\n" + 
				"hla newtap $_CHIPNAME cpu -expected-id $_CPUTAPID\n";
		operateContents.add(line);
		
		// otherConf is inserted as typed between the tap and target lines, set apart by newlines.
		line = "\n" + otherConf +"\n";
		operateContents.add(line);
		
		// isBigEndian true gives variant c0_big; false gives c0_little.
		String endianVariant = (isBigEndian? "c0_big":"c0_little");
		line = "target create $_TARGETNAME hla_target -endian $_ENDIAN -chain-position $_TARGETNAME -variant " + endianVariant +" -event examine-end {\n";
		operateContents.add(line);
		// The init command becomes the body of the examine-end block, after the lines that carry
		// the settings its validator refuses.
		operateContents.add(initCmd);

		operateContents.add("}");
		try
		{
			CCoreUtil.writeByLine(operateContents, path);
		}
		catch (IOException e)
		{
			// A write failure is shown; the dialog still closes with preferences already saved.
			e.printStackTrace();
			MessageDialog.openError(getShell(), DialogMessages.CCocdConfigDialog_TITLE, e.getMessage());
		}
	}
	/**
	 * Same chunk order as createC0Config, with a different adapter block and chip variables. Here
	 * the endian choice sets _ENDIAN directly, and the target line has no variant.
	 */
	private void createC2000Config(String path){
		ArrayList<String>  operateContents =  new ArrayList<String>();
		String line;
				
		line = "# C*Core JTAG C2000";
		operateContents.add(line);
				
		line = "interface ft2232\nft2232_device_desc \"USB JTAG&RS232\"\nft2232_layout jtagkey\nft2232_vid_pid 0xD701 0x03E2\nft2232_latency 1\n";
		operateContents.add(line);
				
		// True gives "set  _ENDIAN big"; false gives "set  _ENDIAN little".
		String endianValue = isBigEndian?"big":"little"; 
		line = "set  _CHIPNAME c2002\n" +
			   "set  _ENDIAN " + endianValue+"\n" +
			   "set _CPUTAPID 0x00000000\n" +
			   "set _TARGETNAME $_CHIPNAME.cpu\n";
		operateContents.add(line);
				
		line = "debug_level " + String.valueOf(debugLevel)+"\n" + 
			   "adapter_khz " + speed+"\n" + 
			   "reset_config " + resetType+"\n" + 
			   "jtag newtap $_CHIPNAME cpu -irlen 7 -ircapture 0x71 -irmask 0x7F";
		operateContents.add(line);
		
		// The tap line above ends without a newline; the leading newline of this chunk separates
		// it from the other configuration.
		line = "\n" + otherConf +"\n";
		operateContents.add(line);
		
		line = "target create $_TARGETNAME c2002 -endian $_ENDIAN -chain-position $_TARGETNAME  -event examine-end {\n";
		operateContents.add(line);
				
		operateContents.add(initCmd);
				
		operateContents.add("}");
		try
		{
			CCoreUtil.writeByLine(operateContents, path);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			MessageDialog.openError(getShell(), DialogMessages.CCocdConfigDialog_TITLE, e.getMessage());
		}	
	}
	
	/**
	 * Like createC2000Config, but it adds work-area variables that the target line passes as
	 * -work-area-virt and -work-area-size, and the tap line also passes -expected-id.
	 */
	private void createC8000Config(String path){
		ArrayList<String>  operateContents =  new ArrayList<String>();
		String line;
				
		line = "# C*Core JTAG C8000";
		operateContents.add(line);
				
		line = "interface ft2232\nft2232_device_desc \"USB JTAG&RS232\"\nft2232_layout jtagkey\nft2232_vid_pid 0xD701 0x03E2\nft2232_latency 1\n";
		operateContents.add(line);
				
		String endianValue = isBigEndian?"big":"little"; 
		line = "set  _CHIPNAME c8000\n" +
			   "set  _ENDIAN " + endianValue+"\n" +
			   "set _CPUTAPID 0x00000000\n" +
			   "set _VIRTADDR 0x00000000\n" +
			   "set _MEMSIZE 0x4000000\n" +
			   "set _TARGETNAME $_CHIPNAME.cpu\n";
		operateContents.add(line);
				
		line = "debug_level " + String.valueOf(debugLevel)+"\n" + 
			   "adapter_khz " + speed+"\n" + 
			   "reset_config " + resetType+"\n" + 
			   "jtag newtap $_CHIPNAME cpu -irlen 7 -ircapture 0x71 -irmask 0x7F -expected-id $_CPUTAPID";
		operateContents.add(line);

		line = "\n" + otherConf +"\n";
		operateContents.add(line);
		
		line = "target create $_TARGETNAME $_CHIPNAME -endian $_ENDIAN -coreid $_CPUTAPID -chain-position $_TARGETNAME -work-area-virt $_VIRTADDR -work-area-size $_MEMSIZE  -event examine-end {\n";
		operateContents.add(line);
				
		operateContents.add(initCmd);
				
		operateContents.add("}");
		try
		{
			CCoreUtil.writeByLine(operateContents, path);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			MessageDialog.openError(getShell(), DialogMessages.CCocdConfigDialog_TITLE, e.getMessage());
		}
	}
	/**
	 * Matches createC8000Config except for the chip name, the work-area values and the -ircapture
	 * value in the tap line.
	 */
	private void createC9000Config(String path){
		ArrayList<String>  operateContents =  new ArrayList<String>();
		String line;
				
		line = "# C*Core JTAG C9000";
		operateContents.add(line);
				
		line = "interface ft2232\nft2232_device_desc \"USB JTAG&RS232\"\nft2232_layout jtagkey\nft2232_vid_pid 0xD701 0x03E2\nft2232_latency 1\n";
		operateContents.add(line);
				
		String endianValue = isBigEndian?"big":"little"; 
		line = "set  _CHIPNAME c9000\n" +
			   "set  _ENDIAN " + endianValue+"\n" +
			   "set _CPUTAPID 0x00000000\n" +
			   "set _VIRTADDR 0x60000000\n" +
			   "set _MEMSIZE 0x20000\n" +
			   "set _TARGETNAME $_CHIPNAME.cpu\n";
		operateContents.add(line);
				
		line = "debug_level " + String.valueOf(debugLevel)+"\n" + 
			   "adapter_khz " + speed+"\n" + 
			   "reset_config " + resetType+"\n" + 
			   "jtag newtap $_CHIPNAME cpu -irlen 7 -ircapture 0x01 -irmask 0x7F -expected-id $_CPUTAPID";
		operateContents.add(line);

		line = "\n" + otherConf +"\n";
		operateContents.add(line);
		
		line = "target create $_TARGETNAME $_CHIPNAME -endian $_ENDIAN -coreid $_CPUTAPID -chain-position $_TARGETNAME -work-area-virt $_VIRTADDR -work-area-size $_MEMSIZE   -event examine-end {\n";
		operateContents.add(line);
				
		operateContents.add(initCmd);
				
		operateContents.add("}");
		try
		{
			CCoreUtil.writeByLine(operateContents, path);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			MessageDialog.openError(getShell(), DialogMessages.CCocdConfigDialog_TITLE, e.getMessage());
		}
	}	
}
