/*
 * Seeds default values when the Eclipse preference runtime asks for them, passing the plug-in's
 * preference store to C0PreferencePage.initDefaults.
 */
package com.lanrelin.cdt.core.preferences;

import com.lanrelin.cdt.core.Activator;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * 对首选项页面的变量进行初始化
 *
 */
public class C0PreferenceInitializer extends AbstractPreferenceInitializer {

	public void initializeDefaultPreferences() {
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		C0PreferencePage.initDefaults(store);
	}

}
