/*
 * Launches the assembled IDE as a child process with the test bundles added to osgi.bundles, a
 * fresh configuration and workspace, and a writable copy of the suite, then turns each line the
 * in-workbench tests write to a results file into a JUnit dynamic test. The steps must run in
 * order: the work folder is cleared, the configuration and suite copy are built, the process runs
 * and exits, and only then is the results file read.
 */
package com.lanrelin.cdt.tests.run;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.DynamicTest;
import org.junit.jupiter.api.TestFactory;

/**
 * Starts the assembled IDE, as the README does, with the test bundle and JUnit added; the test
 * bundle runs its tests inside the workbench and writes one line per test, reported here.
 */
class WorkbenchTest {

	@TestFactory
	List<DynamicTest> testsInsideTheWorkbench() throws Exception {
		// toRealPath fails if the IDE folder is missing, while the work folder is only made
		// absolute because it is about to be deleted.
		Path ide = Paths.get(System.getProperty("ide.dir")).toRealPath();
		Path work = Paths.get(System.getProperty("work.dir")).toAbsolutePath();
		delete(work);
		Path configuration = Files.createDirectories(work.resolve("configuration"));
		List<String> config = new ArrayList<String>();
		for (String line : Files.readAllLines(ide.resolve("configuration/config.ini"))) {
			if (line.startsWith("osgi.bundles=")) {
				try (Stream<Path> jars = Files.list(Paths.get(System.getProperty("test.plugins")))) {
					// Each jar in test.plugins is appended as a reference:file: entry, sorted so
					// the bundle list is the same on every run.
					line += jars.map(jar -> ",reference:file:" + jar.toAbsolutePath()).sorted().collect(Collectors.joining());
				}
			}
			config.add(line);
		}
		Files.write(configuration.resolve("config.ini"), config);
		// the jobs write into the suite, so they get a copy of it, in a folder whose name has a space
		Path suite = Paths.get(System.getProperty("suite.dir")).toRealPath();
		try (Stream<Path> files = Files.walk(suite)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				// Files.walk visits the suite root first, whose relative path is empty, so the
				// target folder and each parent exist before the files under it are copied.
				Files.copy(file, work.resolve("ccore suite").resolve(suite.relativize(file).toString()));
			}
		}
		Path results = work.resolve("results.txt");
		Path log = work.resolve("ide.log");
		// The results path and the optional test filter reach the tests as system properties; with
		// no filter property set, an empty filter is passed.
		ProcessBuilder builder = new ProcessBuilder(javaExecutable(), "-Dccore.test.results=" + results,
				"-Dccore.test.filter=" + System.getProperty("ccore.test.filter", ""),
				"-jar", ide.resolve("plugins/org.eclipse.equinox.launcher-1.7.100.jar").toString(),
				"-nosplash", "-consoleLog", "-clearPersistedState", "-configuration", configuration.toUri().toString(),
				"-data", work.resolve("workspace").toString());
		builder.environment().put("ccore_suite_path", work.resolve("ccore suite").toString());
		// the stand-in console host
		builder.environment().put("PATH", System.getProperty("cmd.dir") + File.pathSeparator + System.getenv("PATH"));
		builder.redirectErrorStream(true).redirectOutput(log.toFile());
		Process ide_ = builder.start();
		// A run that outlasts 15 minutes is killed and reported with the log location.
		if (!ide_.waitFor(15, TimeUnit.MINUTES)) {
			ide_.destroyForcibly();
			fail("the IDE did not close; see " + log);
		}
		// Without a results file, the failure shows the last 40 lines of the IDE log.
		assertTrue(Files.exists(results), "no test results; the IDE log " + log + " ends with:\n" + tail(log));
		List<DynamicTest> tests = new ArrayList<DynamicTest>();
		for (String line : Files.readAllLines(results, StandardCharsets.UTF_8)) {
			// The limit of 3 keeps tabs inside the message; for example "FAIL\tname\ta\tb" gives
			// the status FAIL, the name "name" and the message "a\tb".
			String[] parts = line.split("\t", 3);
			// Each dynamic test passes only when the status field is PASS, and otherwise reports
			// the message field, or an empty text when the line has none.
			tests.add(DynamicTest.dynamicTest(parts[1], () -> assertEquals("PASS", parts[0], parts.length > 2 ? parts[2] : "")));
		}
		// An empty results file fails rather than reporting zero tests as success.
		assertFalse(tests.isEmpty(), "no test ran inside the workbench");
		return tests;
	}

	private static String javaExecutable() {
		return Paths.get(System.getProperty("java.home"), "bin", "java").toString();
	}

	private static String tail(Path log) throws IOException {
		// ISO_8859_1 maps every byte to a character, so a log in any encoding is read without a
		// decoding error.
		List<String> lines = Files.readAllLines(log, StandardCharsets.ISO_8859_1);
		return String.join("\n", lines.subList(Math.max(0, lines.size() - 40), lines.size()));
	}

	private static void delete(Path dir) throws IOException {
		if (Files.exists(dir)) {
			try (Stream<Path> paths = Files.walk(dir)) {
				// Reverse order puts children before their parents, so each folder is already
				// empty when its turn to be deleted comes.
				paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
	}
}
