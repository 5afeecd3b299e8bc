/*
 * Keeps the running UI plug-in instance reachable through getDefault, which CCoreSharedImages and
 * DelayedEventsProcessor use for the image registry and the log; it is null before start and after
 * stop.
 */
package com.lanrelin.cdt.ui;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.lanrelin.cdt.ui";

	private static Activator plugin;

	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static Activator getDefault() {
		return plugin;
	}
}
