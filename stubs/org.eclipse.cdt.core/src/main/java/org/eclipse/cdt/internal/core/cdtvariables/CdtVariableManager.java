/*
 * Stand-in for CDT's build variable manager (CDT is not on Maven Central). Workspace build
 * variables are kept, as in CDT, in the instance preferences of this bundle: one key per variable.
 */
package org.eclipse.cdt.internal.core.cdtvariables;

import org.eclipse.cdt.core.cdtvariables.ICdtVariable;
import org.eclipse.core.runtime.preferences.InstanceScope;

public class CdtVariableManager {
	private static final CdtVariableManager DEFAULT = new CdtVariableManager();

	public static CdtVariableManager getDefault() {
		return DEFAULT;
	}

	/** The workspace variable of that name, or null; the context is not used by this stand-in. */
	public ICdtVariable getVariable(String name, Object context) {
		// Only workspace values are seen; CDT's manager also resolves configuration and built-in
		// variables.
		String value = InstanceScope.INSTANCE.getNode("org.eclipse.cdt.core.cdtvariables").get(name, null);
		return value == null ? null : new StorableCdtVariable(name, value);
	}
}
