/*
 * Holds the dialogs' user-visible strings as public static fields. The static initializer hands
 * the class to NLS.initializeMessages, which loads the properties bundle named by BUNDLE_NAME and
 * assigns each value to the field whose name matches its key. Renaming a field therefore requires
 * renaming its key in the properties file too.
 */
package com.lanrelin.cdt.ui.dialog;

import org.eclipse.osgi.util.NLS;

public class DialogMessages extends NLS {
	/**
	 * Base name of the properties file in this package; locale-specific variants are resolved from
	 * it.
	 */
	private static final String BUNDLE_NAME = "com.lanrelin.cdt.ui.dialog.DialogMessages"; //$NON-NLS-1$
	public static String Value_1;
	public static String Value_0X;
	public static String Value_22;
	public static String Value_00000000;
	public static String Value_60000000;
	public static String RegCoreDialog_TITLE;
	public static String RegCoreDialog_READ;
	public static String RegCoreDialog_WRITE;
	public static String RegCoreDialog_TIP_0;
	public static String RegCoreDialog_TIP_1;
	public static String RegCoreDialog_TIP_2;

	public static String RegIPDialog_TITLE;
	public static String RegIPDialog_0;
	public static String RegIPDialog_1;
	public static String RegIPDialog_2;
	public static String RegIPDialog_3;
	public static String RegIPDialog_4;
	public static String RegIPDialog_5;
	public static String RegIPDialog_6;

	public static String ScriptRunDialog_TITLE;
	public static String ScriptRunDialog_BROWSER;
	public static String ScriptRunDialog_WARING_0;

	public static String MMUSearchAndLoadDialog_TITLE;
	public static String MMUSearchAndLoadDialog_TBL_SEARCH;
	public static String MMUSearchAndLoadDialog_TBL_LOAD;
	public static String MMUSearchAndLoadDialog_EA;
	public static String MMUSearchAndLoadDialog_TID;
	public static String MMUSearchAndLoadDialog_STS;
	public static String MMUSearchAndLoadDialog_ALL;
	public static String MMUSearchAndLoadDialog_MESSAGE_0;

	public static String MMUConfigurationDialog_TITLE;
	public static String MemoryImageDialog_TITLE;
	public static String MemoryAccessDialog_TITLE;
	/**
	 * Used by CacheLoadDialog.configureShell as the shell title.
	 */
	public static String CacheLoadDialog_TITLE;
	public static String EFlashProgramDialog_TITLE;
	public static String CPUBranchChoicedDialog_TITLE;
	public static String CCocdConfigDialog_TITLE;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, DialogMessages.class);
	}

	/**
	 * Private so the class is used only through its static fields.
	 */
	private DialogMessages() {
	}
}
