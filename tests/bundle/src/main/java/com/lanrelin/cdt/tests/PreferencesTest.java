/*
 * Checks the preference page holding the telnet timeout and the look-up helpers of
 * PreferenceConstants. The page test opens the preference dialog asynchronously, edits the field
 * showing the default 30000 and watches whether Apply and Close is enabled. The look-up tests put
 * one key into the default, configuration and instance scopes of the com.lanrelin.cdt.core node
 * and remove it from all three in finally, so the key does not outlive the test.
 */
package com.lanrelin.cdt.tests;

import static com.lanrelin.cdt.tests.Driver.*;
import static org.junit.jupiter.api.Assertions.*;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.jupiter.api.Test;

import com.lanrelin.cdt.core.Activator;
import com.lanrelin.cdt.core.preferences.PreferenceConstants;

/** J2 the telnet timeout page, J33 the preference look-up. */
class PreferencesTest {

	@Test
	void telnetTimeoutPageShowsTheDefaultAndRefusesValuesOutOfRange() {
		// Posted with asyncExec because open blocks in the dialog's loop; shell then finds the
		// dialog by its title.
		display().asyncExec(() -> PreferencesUtil.createPreferenceDialogOn(null,
				"com.lanrelin.cdt.core.preferences.C0PreferencePage", null, null).open());
		Shell dialog = shell("Preferences");
		// The timeout field is found by its text, the default 30000, rather than by its position
		// among the page's fields.
		Text timeout = find(dialog, Text.class).stream().filter(t -> ui(() -> t.getText().equals("30000"))).findFirst()
				.orElseThrow(() -> new AssertionError("no field shows 30000"));
		// 4999 and 6000001 must both disable Apply and Close, while 6000 enables it.
		key(timeout, "4999");
		assertFalse(ui(() -> button(dialog, "Apply and Close").isEnabled()));
		key(timeout, "6000001");
		assertFalse(ui(() -> button(dialog, "Apply and Close").isEnabled()));
		key(timeout, "6000");
		assertTrue(ui(() -> button(dialog, "Apply and Close").isEnabled()));
		click(button(dialog, "Apply and Close"));
		assertEquals(6000, Activator.getDefault().getPreferenceStore().getInt(PreferenceConstants.TELNET_TIMEOUT));
		// Restores the default so later tests run with 30000 again.
		Activator.getDefault().getPreferenceStore().setToDefault(PreferenceConstants.TELNET_TIMEOUT);
	}

	/**
	 * setText alone sends no key event, so a KeyUp is also sent, as a typed key would bring.
	 */
	private static void key(Text text, String value) {
		ui(() -> {
			text.setText(value);
			text.notifyListeners(SWT.KeyUp, new Event());
		});
	}

	@Test
	void lookUpTriesInstanceThenConfigurationThenDefault() throws Exception {
		String key = "look.up.test";
		try {
			// With the key in no scope the look-up gives null.
			assertNull(PreferenceConstants.getPreference(key));
			DefaultScope.INSTANCE.getNode("com.lanrelin.cdt.core").put(key, "default");
			assertEquals("default", PreferenceConstants.getPreference(key));
			ConfigurationScope.INSTANCE.getNode("com.lanrelin.cdt.core").put(key, "configuration");
			assertEquals("configuration", PreferenceConstants.getPreference(key));
			// A value set in the instance scope is returned even when empty, ahead of
			// configuration's value and of the fallback "other".
			InstanceScope.INSTANCE.getNode("com.lanrelin.cdt.core").put(key, "");
			assertEquals("", PreferenceConstants.getPreference(key, "other"));
		} finally {
			InstanceScope.INSTANCE.getNode("com.lanrelin.cdt.core").remove(key);
			ConfigurationScope.INSTANCE.getNode("com.lanrelin.cdt.core").remove(key);
			DefaultScope.INSTANCE.getNode("com.lanrelin.cdt.core").remove(key);
		}
	}

	@Test
	void scopesOfAProjectStartWithTheProjectScope() throws Exception {
		// For a project the scopes run project, instance, …, default; with a null project the list
		// starts at the instance scope.
		IProject project = project("scopes");
		IScopeContext[] scopes = PreferenceConstants.getPreferenceScopes(project);
		assertEquals(new ProjectScope(project), scopes[0]);
		assertEquals(InstanceScope.INSTANCE, scopes[1]);
		assertEquals(DefaultScope.INSTANCE, scopes[scopes.length - 1]);
		assertEquals(InstanceScope.INSTANCE, PreferenceConstants.getPreferenceScopes(null)[0]);
	}
}
