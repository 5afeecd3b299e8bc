/*
 * Localized preference-page strings, filled by NLS from the bundle named after this class's fully
 * qualified name.
 */
package com.lanrelin.cdt.core.preferences;

import org.eclipse.osgi.util.NLS;

public final class PreferencesMessages extends NLS {

	public static String KPPreferenceTitle;
	
	public static String KPPreferenceCygwinLocation;
	public static String KPPreferenceCygwinLocationBrowser;
	static {
		NLS.initializeMessages(PreferencesMessages.class.getName(), PreferencesMessages.class);
	}
	private PreferencesMessages() {
	}
}
