/*
 * Formats file paths as CCocd command arguments and detects Han characters in text.
 */
package com.lanrelin.cdt.ui.util;

public class StringUtil {

	/**
	 * Makes a file path one argument of a CCocd command: forward slashes, and quotes when it holds
	 * a space.
	 */
	public static String optimizeFilepath(String filepath) {
		String path = filepath.replace('\\', '/');
		if (path.contains(" ")) {
			// Example: C:\My Files\a.elf becomes "C:/My Files/a.elf"; C:\a.elf becomes C:/a.elf
			// with no quotes.
			path = "\"" + path + "\"";
		}
		return path;
	}

	/**
	 * @return true when the text holds a Chinese (CJK) character
	 */
	public static boolean containsChinese(String text) {
		// Steps by code point, so characters outside the BMP, such as rarer Han ideographs, are
		// checked whole.
		for (int i = 0; i < text.length(); i += Character.charCount(text.codePointAt(i))) {
			if (Character.UnicodeScript.of(text.codePointAt(i)) == Character.UnicodeScript.HAN) {
				return true;
			}
		}
		return false;
	}
}
