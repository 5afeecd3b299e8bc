/*
 * Lists CPU models, each with a name and an int defaultCount, and maps a model to its branch
 * names. getBranch picks a nested enum's values() by identity comparison, then reads each
 * constant's name through an instanceof chain, so a branch type needs a case in both chains.
 */
package com.lanrelin.cdt.core.data;

import java.util.ArrayList;
import java.util.List;

public enum CCoreCPUModel {
	
	C8000("C8000", 0x00),
	C9000("C9000", 0x02),
	/**
	 * Its name is "C2002", not "C2000", and getName returns that string.
	 */
	C2000("C2002", 0x00),
	C0("C0", 0x00),
	unknown("unknown",0x00)
	;
	
	private String name;
	private int defaultCount;
	

	/**
	 * Has no constants, so its values() is empty and getBranch returns a zero-length array.
	 */
	public static enum NullBranch {}
	
	public static enum c8000Branch {

		
		PPC4601("PPC_4601"),
		DKY_TD("DKY_001")
		;
		
		private String name;
		
		private c8000Branch(String name) {
			this.name = name;
			
		}
		public String getName() {
			return name;
		}
	
	}
	public static enum c9000Branch {
		CCFC9000TA("CCFC9000TA")
		;
		
		private String name;
		
		private c9000Branch(String name) {
			this.name = name;
			
		}
		public String getName() {
			return name;
		}
	
	}
	public static enum c2000Branch {
		C2000Demo("C2000_Demo")
		;
		
		private String name;
		
		private c2000Branch(String name) {
			this.name = name;
			
		}
		public String getName() {
			return name;
		}
	
	}

	public static enum c0Branch {
		C001("C0_Demo_Little"),
		C001B("C0_Demo_Big"),
		C002("CCM_3511SR"),
		C003("CCM_3403S")
		;
		
		private String name;
		
		private c0Branch(String name) {
			this.name = name;
			
		}
		public String getName() {
			return name;
		}
	
	}
	
	private CCoreCPUModel(String name, int defaultCount) {
		this.name = name;
		this.defaultCount = defaultCount;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}


	public int getDefaultCount() {
		return defaultCount;
	}
	public void setDefaultCount(int defaultCount) {
		this.defaultCount = defaultCount;
	}
	/**
	 * For example, C0 gives C0_Demo_Little, C0_Demo_Big, CCM_3511SR and CCM_3403S in declaration
	 * order; unknown or null reaches the else case and yields an empty array.
	 */
	public static String[] getBranch(CCoreCPUModel  c) {
		Object[] object = null;
		if(c == C8000) {
			object = c8000Branch.values();
		}else if(c == C9000) {
			object = c9000Branch.values();
		}else if(c == C2000) {
			object = c2000Branch.values();
		}else if(c == C0) {
			object = c0Branch.values();
		}else {
			object = NullBranch.values();
		}
		List<String> branch = new ArrayList<String>();
		for(int i=0;i<object.length;i++) {
			String name = null;
			if(object[i] instanceof c8000Branch) {
				name = ((c8000Branch)object[i]).getName();
			}else if(object[i] instanceof c9000Branch) {
				name = ((c9000Branch)object[i]).getName();
			}else if(object[i] instanceof c2000Branch) {
				name = ((c2000Branch)object[i]).getName();
			}else if(object[i] instanceof c0Branch) {
				name = ((c0Branch)object[i]).getName();
			}
			// A branch type chosen above but missing from this chain would leave name null and add
			// null to the result.
			branch.add(name);
		}
		return branch.toArray(new String[]{});
	}
}
