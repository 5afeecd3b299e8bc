/*
 * Holds a fixed table of register names, each with an int address and an access mode, and answers
 * three lookups over it. getReadRegisters and getWriteRegisters walk values() in declaration order
 * and filter by mode, while getRegisterAddress looks for an exact name and turns its address into
 * a string. All three read the same per-constant fields, so the setters change what every later
 * lookup returns.
 */
package com.lanrelin.cdt.core.data;

import java.util.ArrayList;
import java.util.List;

public enum C8KRegister {
	/**
	 * Every r and f entry has address 0x0, so getRegisterAddress hands back the name itself rather
	 * than a hex string.
	 */
	r0("r0", 0x0, 0),
	r1("r1", 0x0, 0),
	r2("r2", 0x0, 0),
	r3("r3", 0x0, 0),
	r4("r4", 0x0, 0),
	r5("r5", 0x0, 0),
	r6("r6", 0x0, 0),
	r7("r7", 0x0, 0),
	r8("r8", 0x0, 0),
	r9("r9", 0x0, 0),
	r10("r10", 0x0, 0),
	r11("r11", 0x0, 0),
	r12("r12", 0x0, 0),
	r13("r13", 0x0, 0),
	r14("r14", 0x0, 0),
	r15("r15", 0x0, 0),
	r16("r16", 0x0, 0),
	r17("r17", 0x0, 0),
	r18("r18", 0x0, 0),
	r19("r19", 0x0, 0),
	r20("r20", 0x0, 0),
	r21("r21", 0x0, 0),
	r22("r22", 0x0, 0),
	r23("r23", 0x0, 0),
	r24("r24", 0x0, 0),
	r25("r25", 0x0, 0),
	r26("r26", 0x0, 0),
	r27("r27", 0x0, 0),
	r28("r28", 0x0, 0),
	r29("r29", 0x0, 0),
	r30("r30", 0x0, 0),
	r31("r31", 0x0, 0),
	
	f0("f0",   0x0, 0),
	f1("f1",   0x0, 0),
	f2("f2",   0x0, 0),
	f3("f3",   0x0, 0),
	f4("f4",   0x0, 0),
	f5("f5",   0x0, 0),
	f6("f6",   0x0, 0),
	f7("f7",   0x0, 0),
	f8("f8",   0x0, 0),
	f9("f9",   0x0, 0),
	f10("f10", 0x0, 0),
	f11("f11", 0x0, 0),
	f12("f12", 0x0, 0),
	f13("f13", 0x0, 0),
	f14("f14", 0x0, 0),
	f15("f15", 0x0, 0),
	f16("f16", 0x0, 0),
	f17("f17", 0x0, 0),
	f18("f18", 0x0, 0),
	f19("f19", 0x0, 0),
	f20("f20", 0x0, 0),
	f21("f21", 0x0, 0),
	f22("f22", 0x0, 0),
	f23("f23", 0x0, 0),
	f24("f24", 0x0, 0),
	f25("f25", 0x0, 0),
	f26("f26", 0x0, 0),
	f27("f27", 0x0, 0),
	f28("f28", 0x0, 0),
	f29("f29", 0x0, 0),
	f30("f30", 0x0, 0),
	f31("f31", 0x0, 0),
	/**
	 * Names here are uppercase, so a lookup for "pc", which C0Register answers, finds nothing in
	 * this table and returns "".
	 */
	PC("PC", 0x0, 0),
	MSR("MSR", 0x0, 0),
	CR("CR", 0x0, 0),
	/**
	 * Nonzero addresses make getRegisterAddress return hex, e.g. LR gives "0x8"; entries at zero
	 * return their own name.
	 */
	LR("LR", 0x8, 0),
	CTR("CTR", 0x9, 0),
	XER("XER", 0x1, 0),
	FPSCR("FPSCR", 0x0, 0),
	
	CCR0("CCR0",      0x3B3, 0),
	CCR1("CCR1",      0x378, 0),
	CSRR0("CSRR0",    0x3A, 0),
	CSRR1("CSRR1",    0x3B, 0),
	DAC1("DAC1",      0x13C, 0),
	DAC2("DAC2",      0x13D, 0),
	DBCR0("DBCR0",    0x134, 0),
	DBCR1("DBCR1",    0x135, 0),
	DBCR2("DBCR2",    0x136, 0),
	DBDR("DBDR",      0x3F3, 0),
	DBSR("DBSR",      0x130, 0),
	/**
	 * Mode 0x01 keeps an entry out of getWriteRegisters only, e.g. DCDBTRL is listed for reading
	 * but not for writing.
	 */
	DCDBTRL("DCDBTRL",0x39C, 0x01),
	DCDBTRH("DCDBTRH",0x39D, 0x01),
	DEAR("DEAR",      0x3D, 0),
	DEC("DEC",        0x16, 0),
	/**
	 * Mode 0x02 keeps an entry out of getReadRegisters only, so DECAR appears solely in the write
	 * list.
	 */
	DECAR("DECAR",    0x36, 0x02),
	DNV0("DNV0",      0x390, 0),
	DNV1("DNV1",      0x391, 0),
	DNV2("DNV2",      0x392, 0),
	DNV3("DNV3",      0x393, 0),
	DTV0("DTV0",      0x394, 0),
	DTV1("DTV1",      0x395, 0),
	DTV2("DTV2",      0x396, 0),
	DTV3("DTV3",      0x397, 0),
	DVC1("DVC1",      0x13E, 0),
	DVC2("DVC2",      0x13F, 0),
	DVLIM("DVLIM",    0x398, 0),
	ESR("ESR",        0x3E, 0),
	IAC1("IAC1",      0x138, 0),
	IAC2("IAC2",      0x139, 0),
	IAC3("IAC3",      0x13A, 0),
	IAC4("IAC4",      0x13B, 0),
	ICDBDR("ICDBDR",  0x3D3, 0x01),
	ICDBTRL("ICDBTRL",0x39E, 0x01),
	ICDBTRH("ICDBTRH",0x39F, 0x01),
	INV0("INV0",      0x370, 0),
	INV1("INV1",      0x371, 0),
	INV2("INV2",      0x372, 0),
	INV3("INV3",      0x373, 0),
	ITV0("ITV0",      0x374, 0),
	ITV1("ITV1",      0x375, 0),
	ITV2("ITV2",      0x376, 0),
	ITV3("ITV3",      0x377, 0),
	IVLIM("IVLIM",    0x399, 0),
	IVOR0("IVOR0",    0x190, 0),
	IVOR1("IVOR1",    0x191, 0),
	IVOR2("IVOR2",    0x192, 0),
	IVOR3("IVOR3",    0x193, 0),
	IVOR4("IVOR4",    0x194, 0),
	IVOR5("IVOR5",    0x195, 0),
	IVOR6("IVOR6",    0x196, 0),
	IVOR7("IVOR7",    0x197, 0),
	IVOR8("IVOR8",    0x198, 0),
	IVOR9("IVOR9",    0x199, 0),
	IVOR10("IVOR10",  0x19A, 0),
	IVOR11("IVOR11",  0x19B, 0),
	IVOR12("IVOR12",  0x19C, 0),
	IVOR13("IVOR13",  0x19D, 0),
	IVOR14("IVOR14",  0x19E, 0),
	IVOR15("IVOR15",  0x19F, 0),
	IVPR("IVPR",      0x3F,  0),
	MCSR("MCSR",      0x23C, 0),
	MCSRR0("MCSRR0",  0x23A, 0),
	MCSRR1("MCSRR1",  0x23B, 0),
	MMUCR("MMUCR",    0x3B2, 0),

	PID("PID",        0x30, 0),
	PIR("PIR",        0x11E, 0x01),
	PVR("PVR",        0x11F, 0x01),
	RSTCFG("RSTCFG",  0x39B, 0x01),

	SRR0("SRR0",      0x1A, 0),
	SRR1("SRR1",      0x1B, 0),
	SPRG0("SPRG0",    0x110, 0),
	SPRG1("SPRG1",    0x111, 0),
	SPRG2("SPRG2",    0x112, 0),
	SPRG3("SPRG3",    0x113, 0),
	SPRG4("SPRG4",      0x114, 0x02),
	SPRG5("SPRG5",      0x115, 0x02),
	SPRG6("SPRG6",      0x116, 0x02),
	SPRG7("SPRG7",      0x117, 0x02),
	SPRG4_USER("SPRG4_USER", 0x104, 0x01),
	SPRG5_USER("SPRG5_USER", 0x105, 0x01),
	SPRG6_USER("SPRG6_USER", 0x106, 0x01),
	SPRG7_USER("SPRG7_USER", 0x107, 0x01),
	
	/**
	 * Read and write forms are separate entries with their own addresses: TBL_R resolves to
	 * "0x10c" and TBL_W to "0x11c".
	 */
	TBL_R("TBL_R",     0x10C, 0x01),
	TBU_R("TBU_R",     0x10D, 0x01),  //Timebase upper read only
	TBL_W("TBL_W",     0x11C, 0x02),
	TBU_W("TBU_W",     0x11D, 0x02),  //Timebase upper write only
	
	TCR("TCR", 0x154, 0),
	TSR("TSR", 0x150, 0),
	USPGR0("USPGR0", 0x100, 0);
	
	
	
	/**
	 * Lookup key for getRegisterAddress and the string placed in both lists; for every entry here
	 * it equals the constant's own name.
	 */
	private String name;
	private int address;
	/**
	 * Only 0x01 and 0x02 are tested, so 0 or any other value puts the entry in both lists.
	 */
	private int mode;

	private C8KRegister(String name, int address, int mode) {
		this.name = name;
		this.address = address;
		this.mode = mode;
	}

	public String getName() {
		return name;
	}

	/**
	 * Renaming changes which string getRegisterAddress matches and what both lists return, for
	 * every caller.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public int getAddress() {
		return address;
	}

	/**
	 * Enum constants are shared single instances; this changes the address for every caller.
	 */
	public void setAddress(int address) {
		this.address = address;
	}

	public int getMode() {
		return mode;
	}

	/**
	 * Changing the mode moves an entry in or out of the lists on their next call; arrays already
	 * returned keep their contents.
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}
	
	/**
	 * Builds a new array on each call, in declaration order starting r0 to r31, f0 to f31, PC.
	 */
	public static String[] getReadRegisters() {
		List<String> array = new ArrayList<String>();
		for (C8KRegister register : C8KRegister.values()) {
			if( register.getMode() != 0x02 ) {
				array.add(register.getName());
			}
		}
		
		return array.toArray(new String[]{});
	}
	
	public static String[] getWriteRegisters() {
		List<String> array = new ArrayList<String>();
		for (C8KRegister register : C8KRegister.values()) {
			if( register.getMode() != 0x01 ) {
				array.add(register.getName());
			}
		}
		
		return array.toArray(new String[]{});
	}

	/**
	 * Stops at the first exact, case-sensitive match; a null or unknown name matches nothing and
	 * falls through to "".
	 */
	public static String getRegisterAddress(String registerName) {
		for (int i = 0; i < C8KRegister.values().length; i++) {
			C8KRegister reg = C8KRegister.values()[i];
			if (reg.getName().equals(registerName)) {
				// A zero address returns the name unchanged, e.g. "MSR" gives "MSR", so a result
				// is either a name or a 0x-prefixed string.
				if (reg.getAddress() == 0x00) {
					return registerName;
				}
				// Hex is lowercase and unpadded: CCR0 with 0x3B3 gives "0x3b3", XER with 0x1 gives
				// "0x1".
				return new StringBuilder("0x").append(Integer.toHexString(reg.getAddress())).toString();
			}
		}
		return "";
	}
}
