/*
 * Stand-in for CDT's logger (CDT is not on Maven Central): only the members this project calls.
 */
package org.eclipse.cdt.core.util;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Platform;

public class Logger {
	private static final Logger LOGGER = new Logger();

	public static Logger getLogger() {
		return LOGGER;
	}

	/** Writes an informational entry to the platform log. */
	public void info(String tag, String message) {
		ILog log = Platform.getLog(Logger.class);
		log.info(tag + ": " + message);
	}
}
