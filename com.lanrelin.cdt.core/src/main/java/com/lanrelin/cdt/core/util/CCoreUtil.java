/*
 * Reads whole text files into lists of lines and writes such lists back. hasContent and
 * replaceLine reread the full file on every call. A missing file gives an empty list instead of an
 * exception, while writing reports IOException to the caller.
 */
package com.lanrelin.cdt.core.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Line by line access to the suite's text files (CCocd configurations, the console batch file),
 * in the platform's charset and line ends.
 */
public class CCoreUtil {

	/**
	 * @return the lines of the file; an empty list when the file does not exist yet
	 */
	public static ArrayList<String> readFileByLines(String path) {
		ArrayList<String> lines = new ArrayList<String>();
		File file = new File(path);
		// A missing path or a folder returns the empty list, so hasContent answers false and
		// replaceLine changes nothing.
		if (!file.isFile()) {
			return lines;
		}
		try (BufferedReader reader = new BufferedReader(new FileReader(file, Charset.defaultCharset()))) {
			String line;
			while ((line = reader.readLine()) != null) {
				lines.add(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return lines;
	}

	/**
	 * Writes each entry followed by a line end, creating or replacing the file.
	 */
	public static void writeByLine(List<String> lines, String path) throws IOException {
		Files.write(new File(path).toPath(), lines, Charset.defaultCharset());
	}

	/**
	 * @return true when a line of the file contains the text
	 */
	public static boolean hasContent(String path, String text) {
		for (String line : readFileByLines(path)) {
			if (line.contains(text)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Replaces one line of the file; lineNumber counts from 1, and a number outside the file
	 * changes nothing.
	 */
	public static void replaceLine(String path, String line, int lineNumber) throws IOException {
		ArrayList<String> lines = readFileByLines(path);
		if (lineNumber < 1 || lineNumber > lines.size()) {
			return;
		}
		// Example: lineNumber 3 replaces list index 2; the whole file is then rewritten, each line
		// ending with the platform's separator.
		lines.set(lineNumber - 1, line);
		writeByLine(lines, path);
	}
}
