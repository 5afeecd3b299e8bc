/*
 * Stand-in for CDT's stored build variable (CDT is not on Maven Central).
 */
package org.eclipse.cdt.internal.core.cdtvariables;

import org.eclipse.cdt.core.cdtvariables.ICdtVariable;

public class StorableCdtVariable implements ICdtVariable {
	private final String name;
	private final String value;

	/**
	 * CDT's constructor also takes a value type.
	 */
	public StorableCdtVariable(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getStringValue() {
		return value;
	}
}
