/*
 * Holds preference key names and helpers that read them under the node com.lanrelin.cdt.core.
 * getPreference checks the instance scope, then the configuration scope, and otherwise falls back
 * to the default scope. getPreferenceScopes returns the same order, with a project scope first
 * when a project is given. initializeDefaultValues registers the Cygwin location default on a
 * given store.
 */
package com.lanrelin.cdt.core.preferences;

import com.lanrelin.cdt.core.Activator;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.IPreferenceStore;

public class PreferenceConstants {
	private PreferenceConstants() {
	}

	public static final String KERNAL_PROJECT_CYGWIN_LOCATION= "Cygwin Location";

	public static final String INTERNAL = "Internal";

	public static IPreferenceStore getPreferenceStore() {
		return Activator.getDefault().getPreferenceStore();
	}

	public static void initializeDefaultValues(IPreferenceStore store) {
		store.setDefault(KERNAL_PROJECT_CYGWIN_LOCATION, "");
	}
	
	public static final String TELNET_TIMEOUT= "TELNET_TIMEOUT";
	

	public static IScopeContext[] getPreferenceScopes(IProject project) {
		return project != null ? new IScopeContext[] { new ProjectScope(project), InstanceScope.INSTANCE, ConfigurationScope.INSTANCE, DefaultScope.INSTANCE }
				: new IScopeContext[] { InstanceScope.INSTANCE, ConfigurationScope.INSTANCE, DefaultScope.INSTANCE };
	}
	
	private static IEclipsePreferences getPreferenceNode(String key) {
		IEclipsePreferences node = InstanceScope.INSTANCE.getNode("com.lanrelin.cdt.core");
		
		// A scope counts only if it holds a value for the key. The default-scope node is returned
		// even when it lacks the key, and then the caller's defaultValue is used;
		// getPreference(key) passes null for it.
		if (node.get(key, null) != null)
			return node;
		node = ConfigurationScope.INSTANCE.getNode("com.lanrelin.cdt.core");
		if (node.get(key, null) != null)
			return node;
		return DefaultScope.INSTANCE.getNode("com.lanrelin.cdt.core");
	}
	
	public static String getPreference(String key) {
		return getPreference(key, null);
	}
	
	public static String getPreference(String key, String defaultValue) {
		return getPreferenceNode(key).get(key, defaultValue);
	}
}
