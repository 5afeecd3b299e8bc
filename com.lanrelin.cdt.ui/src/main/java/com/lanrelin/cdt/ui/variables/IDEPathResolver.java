package com.lanrelin.cdt.ui.variables;

import com.lanrelin.cdt.core.util.OSUtil;

import org.eclipse.cdt.core.util.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.variables.IDynamicVariable;
import org.eclipse.core.variables.IDynamicVariableResolver;

/**
 * Resolver for the IDE-provided suite path variable.
 * 
 * Reads the suite path from the environment and falls back to the
 * bundled default when it is not set.
 */
public final class IDEPathResolver implements IDynamicVariableResolver {
	private Logger logger = Logger.getLogger();
	private final String LOG_TAG = "log-IDEPathResolver";
	
	/**
	 * The environment always wins. The bundled default is used only when the lookup returns null.
	 */
	public String resolveValue(IDynamicVariable variable, String argument) throws CoreException {
		// get location from env
		String newValue = OSUtil.getEnvVarValue("ccore_suite_path");
		
		// This is logged before the fallback, so an unset variable shows up as newValue=null.
		logger.info(LOG_TAG, "default ccore_suite_path=" + Messages.ccore_suite_path + "   newValue=" + newValue);
		
		if(null == newValue) {
			newValue = Messages.ccore_suite_path;
		}
		return newValue;
	}
}
