package com.lanrelin.cdt.core.data;

import java.util.ArrayList;
import java.util.List;

public enum C0Register {
	r0("r0", 0x7ffc, 0),
	r1("r1", 0x24E0, 0),
	r2("r2", 0x2430, 0),
	r3("r3", 0x0, 0),
	r4("r4", 0x0, 0),
	r5("r5", 0x0, 0),
	r6("r6", 0x24EC, 0),
	r7("r7", 0x24EC, 0),
	r8("r8", 0x0, 0),
	r9("r9", 0x0, 0),
	r10("r10", 0x0, 0),
	r11("r11", 0x0, 0),
	r12("r12", 0x0, 0),
	r13("r13", 0x0, 0),
	r14("r14", 0x0, 0),
	r15("r15", 0x0, 0),
	PC("pc", 0x0, 0);


	private String name;
	private int address;
	private int mode;		//0x00 read and write;0x01 read only;0x02 write only;

	private C0Register(String name, int address, int mode) {
		this.name = name;
		this.address = address;
		this.mode = mode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getAddress() {
		return address;
	}

	/**
	 * Enum constants are shared single instances, so this changes the address seen by every caller.
	 */
	public void setAddress(int address) {
		this.address = address;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
	
	/**
	 * Keeps every register not marked write only (0x02), in declaration order.
	 */
	public static String[] getReadRegisters() {
		List<String> array = new ArrayList<String>();
		for (C0Register register : C0Register.values()) {
			if( register.getMode() != 0x02 ) {
				array.add(register.getName());
			}
		}
		
		return array.toArray(new String[]{});
	}
	
	public static String[] getWriteRegisters() {
		List<String> array = new ArrayList<String>();
		for (C0Register register : C0Register.values()) {
			if( register.getMode() != 0x01 ) {
				array.add(register.getName());
			}
		}
		
		return array.toArray(new String[]{});
	}
	
	/**
	 * A zero address returns the name itself; otherwise lowercase hex, e.g. r1 gives "0x24e0". No
	 * match returns "". Matching is case-sensitive, so this table answers to "pc", not "PC".
	 */
	public static String getRegisterAddress(String registerName) {
		for (int i = 0; i < C0Register.values().length; i++) {
			C0Register reg = C0Register.values()[i];
			if (reg.getName().equals(registerName)) {
				if (reg.getAddress() == 0x00) {
					return registerName;
				}
				return new StringBuilder("0x").append(Integer.toHexString(reg.getAddress())).toString();
			}
		}
		return "";
	}
}
