/*
 * Exposes named strings for the core plug-in through the Eclipse NLS mechanism. When the class is
 * first loaded, its static initializer has NLS.initializeMessages fill each public static String
 * field from the properties bundle named by BUNDLE_NAME, matching each field to the key of the
 * same name. The fields fall into groups by prefix: tool prefixes; compiler, assembler and linker
 * flags, paths, libraries and commands; and file names for linker scripts, launch files and debug
 * files. Callers read them as plain static values, and no code here assigns them, so a value
 * changes only when the bundle is edited.
 */
package com.lanrelin.cdt.core.data;

import org.eclipse.osgi.util.NLS;

public class CCoreMessages extends NLS {
	/**
	 * NLS resolves this base name as a properties bundle on the class path, so
	 * CCoreMessages.properties must sit in this package; renaming either side breaks every lookup.
	 */
	private static final String BUNDLE_NAME = "com.lanrelin.cdt.core.data.CCoreMessages"; //$NON-NLS-1$
	
	/**
	 * Each field name must match a bundle key exactly. A field with no key does not stay null: NLS
	 * gives it its missing-message text, so a typo shows up as odd text rather than as an
	 * exception.
	 */
	public static String C8000_PREFIX;
	
	public static String C8000_COMPILER_FLAGS;
	
	/**
	 * Numbered fields are separate keys, not an array, so one more path needs both a new field and
	 * a matching bundle key.
	 */
	public static String C8000_COMPILER_PATH1;
	public static String C8000_COMPILER_PATH2;
	public static String C8000_COMPILER_PATH3;
	public static String C8000_COMPILER_PATH4;
	public static String C8000_COMPILER_PATH5;
	
	public static String C8000_LINKER_CMD;
	
	public static String C8000_LINKER_LIB1;
	public static String C8000_LINKER_LIB2;
	public static String C8000_LINKER_LIB3;
	public static String C8000_LINKER_LIB4;

	public static String C8000_LINKER_PATH1;
	public static String C8000_LINKER_PATH2;
	public static String C8000_LINKER_PATH3;
	
	public static String C8000_LINKER_FLAGS ;
	public static String C8000_LINKER_MAP_PATH;
	
	public static String C8000_ASSEMBLER_CMD;
	
	public static String C8000_ASSEMBLER_FLAGS;
	
	public static String C8000_ASSEMBLER_PATH1;
	public static String C8000_ASSEMBLER_PATH2;
	public static String C8000_ASSEMBLER_PATH3;
	public static String C8000_ASSEMBLER_PATH4;
	public static String C8000_ASSEMBLER_PATH5;
	public static String C8000_ASSEMBLER_PATH6;
	
	public static String C8000_POST_BUILD_CMD;
	
	
	public static String C9000_PREFIX;
	
	public static String C9000_COMPILER_PATH1;
	public static String C9000_COMPILER_PATH2;
	public static String C9000_COMPILER_PATH3;
	
	public static String C9000_COMPILER_FLAGS;
	
	public static String C9000_LINKER_MAP_PATH;
	public static String C9000_LINKER_CMD;
	

	public static String C9000_LINKER_LIB1;
	public static String C9000_LINKER_LIB2;
	public static String C9000_LINKER_LIB3;
	public static String C9000_LINKER_LIB4;
	public static String C9000_LINKER_LIB5;
	public static String C9000_LINKER_LIB6;
	public static String C9000_LINKER_LIB7;

	public static String C9000_LINKER_PATH1;
	public static String C9000_LINKER_PATH2;
	public static String C9000_LINKER_PATH3;
	
	public static String C9000_LINKER_FLAGS ;
	
	public static String C9000_ASSEMBLER_CMD;
	
	public static String C9000_ASSEMBLER_FLAGS;
	public static String C9000_ASSEMBLER_SECOND_FLAGS;
	
	public static String C9000_ASSEMBLER_PATH1;
	
	public static String C9000_POST_BUILD_CMD;
	
	
	
	
	public static String C2000_PREFIX;
	
	
	
	public static String C0_PREFIX;
	
	public static String C0_COMPILER_FLAGS ;
	
	public static String C0_COMPILER_PATH1;
    public static String C0_COMPILER_PATH2;
	public static String C0_COMPILER_PATH3;
	public static String C0_COMPILER_PATH4;
	
	public static String C0_LINKER_CMD;
	
	public static String C0_LINKER_LIB1;
	public static String C0_LINKER_LIB2;
	public static String C0_LINKER_LIB3;
	public static String C0_LINKER_LIB4;
	public static String C0_LINKER_LIB5;
	public static String C0_LINKER_LIB6;
	public static String C0_LINKER_LIB7;
	public static String C0_LINKER_LIB8;
	
	public static String C0_LINKER_PATH1;
	public static String C0_LINKER_PATH2;
	public static String C0_LINKER_PATH3;
	public static String C0_LINKER_PATH4;
	
	public static String C0_LINKER_FLAGS;
	public static String C0_LINKER_MAP_PATH;
	
	public static String C0_ASSEMBLER_CMD;
	
	public static String C0_ASSEMBLER_FLAGS;
	
	public static String C0_ASSEMBLER_PATH1;
	public static String C0_ASSEMBLER_PATH2;
	public static String C0_ASSEMBLER_PATH3;
	public static String C0_ASSEMBLER_PATH4;
	public static String C0_ASSEMBLER_PATH5;
	
	public static String C0_POST_BUILD_CMD;
	
	public static String C0_COMPILER_DUG_FLAGS_OTHER;
	
	
	
	public static String C8000_LDS;
	public static String C9000_LDS;
	public static String C0_LDS;
	public static String C0_SRC;
	
	
	public static String MAIN_C;
	
	
	/**
	 * The LUANCH spelling is part of the key names, and the bundle has to use the same spelling.
	 */
	public static String C8000_LUANCH_FILE;
	
	public static String C9000_LUANCH_FILE;
	public static String C9000_LITTLE_LUANCH_FILE;
	
	public static String C2002_LUANCH_FILE;
	

	public static String C0_LUANCH_FILE;
	public static String C0_BIG_LUANCH_FILE;
	
	public static String CLINK_LUANCH_FILE;
	
	public static String LUANCH_HISTORY_FILE;
	
	
	public static String GDB_INIT_FILE;
	
	
	public static String CCFC9000TA_ELF_FILE;
	public static String CCFC9000TA_TCL_FILE;
	
	
	public static String A00001_ELF_FILE;
	public static String A00001_TCL_FILE;
	
	
	public static String CCRC8001_ELF_FILE;
	public static String CCRC8001_TCL_FILE;
	
	
	
	public static String C001_ELF_FILE;
	public static String C001_TCL_FILE;
	
	
	
	public static String ENV_PREFS_FILE;
	
	
	public static String KERNAL_PROJECT_FILE;
	
	
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, CCoreMessages.class);
	}

	/**
	 * Private, because every value lives in static fields and no instance is ever needed.
	 */
	private CCoreMessages() {
	}
}
