/*
 * Wraps System.getenv, so an unset variable gives null.
 */
package com.lanrelin.cdt.core.util;

public class OSUtil {

	/**
	 * @return the value of the environment variable, or null when it is not set
	 */
	public static String getEnvVarValue(String name) {
		return System.getenv(name);
	}
}
