/*
 * Holds per-device flash settings as string constants, grouped by name prefix; addresses are
 * hexadecimal text with a 0x prefix and page sizes are decimal text, so callers must parse each
 * form differently.
 */
package com.lanrelin.cdt.ui.util;

public class EFlashConstants {
	public static final String CCRC8001_DYNAMIC_CODE_ADDR = "0x00001000";
	public static final String CCRC8001_FLASH_ADDR = "0x00100000";
	public static final String CCRC8001_DATA_BUFFER_ADDR = "0x00008000";
	public static final String CCRC8001_FLASH_PAGE_SIZE = "4096";
	public static final String CCRC8001_PARA_ADDR = "";
	
	public static final String A00001_DYNAMIC_CODE_ADDR = "0x00001000";
	/**
	 * This group has two flash addresses instead of one and, like the CCFC9000TA group, no
	 * PARA_ADDR entry.
	 */
	public static final String A00001_FLASH_ADDR_1 = "0x00100000";
	public static final String A00001_FLASH_ADDR_2 = "0x00140000";
	public static final String A00001_DATA_BUFFER_ADDR = "0x00008000";
	public static final String A00001_FLASH_PAGE_SIZE = "4096";
	
	public static final String CCFC9000TA_DYNAMIC_CODE_ADDR = "0x60000200";
	public static final String CCFC9000TA_FLASH_ADDR = "0xFF000000";
	public static final String CCFC9000TA_DATA_BUFFER_ADDR = "0x60010000";
	/**
	 * Page size here is 16384, four times the 4096 of the other groups.
	 */
	public static final String CCFC9000TA_FLASH_PAGE_SIZE = "16384";
	
	public static final String C001_DYNAMIC_CODE_ADDR = "0x00001000";
	public static final String C001_FLASH_ADDR = "0x20000000";
	public static final String C001_DATA_BUFFER_ADDR = "0x20001000";
	public static final String C001_FLASH_PAGE_SIZE = "4096";
	public static final String C001_PARA_ADDR = "0x20002000";
}
