/*
 * Stand-in for CDT's build variable type (CDT is not on Maven Central): only the members this
 * project calls.
 */
package org.eclipse.cdt.core.cdtvariables;

public interface ICdtVariable {
	String getName();

	/**
	 * Declares no checked exception, unlike CDT, where getStringValue throws CdtVariableException.
	 */
	String getStringValue();
}
