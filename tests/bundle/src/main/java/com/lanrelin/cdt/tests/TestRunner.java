/*
 * An IStartup that, only when -Dccore.test.results is set, runs this bundle's JUnit Jupiter tests
 * inside the started workbench and then closes it. earlyStartup runs off the UI thread: it builds
 * a launcher with just the Jupiter engine, selects every *Test class found in the bundle and
 * collects one tab-separated line per result into a synchronized list. The list is written as
 * UTF-8 after the run, even when the launcher itself failed, and the workbench close is then
 * posted to the UI thread.
 */
package com.lanrelin.cdt.tests;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.engine.JupiterTestEngine;
import org.junit.platform.engine.TestExecutionResult;
import org.junit.platform.engine.discovery.ClassSelector;
import org.junit.platform.engine.support.descriptor.MethodSource;
import org.junit.platform.engine.discovery.DiscoverySelectors;
import org.junit.platform.launcher.Launcher;
import org.junit.platform.launcher.TestExecutionListener;
import org.junit.platform.launcher.TestIdentifier;
import org.junit.platform.launcher.core.LauncherConfig;
import org.junit.platform.launcher.core.LauncherDiscoveryRequestBuilder;
import org.junit.platform.launcher.core.LauncherFactory;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Runs this bundle's *Test classes once the workbench is up, writes one line per test to the file
 * named by -Dccore.test.results (PASS or FAIL, name, message) and closes the workbench.
 */
public class TestRunner implements IStartup {

	public void earlyStartup() {
		String results = System.getProperty("ccore.test.results");
		if (results == null) {
			return;
		}
		final List<String> lines = Collections.synchronizedList(new ArrayList<String>());
		try {
			// Set to this bundle's loader so JUnit's lookups through the context loader reach the
			// test classes and the engine.
			Thread.currentThread().setContextClassLoader(TestRunner.class.getClassLoader());
			// Auto-registration is off and Jupiter is added by hand, so only that engine runs.
			Launcher launcher = LauncherFactory.create(LauncherConfig.builder()
					.enableTestEngineAutoRegistration(false).addTestEngines(new JupiterTestEngine()).build());
			launcher.execute(LauncherDiscoveryRequestBuilder.request().selectors(testClasses())
					// a test that hangs fails after this time and the others still run
					.configurationParameter("junit.jupiter.execution.timeout.default", "90 s")
					.configurationParameter("junit.jupiter.execution.timeout.thread.mode.default", "SEPARATE_THREAD").build(),
					new TestExecutionListener() {
						public void executionFinished(TestIdentifier test, TestExecutionResult result) {
							// Every test gets a line; a container gets one only when it carries a
							// throwable, so a class whose @BeforeAll threw still shows up as a
							// FAIL under its own name.
							if (test.isTest() || result.getThrowable().isPresent()) {
								// A pass gets an empty message; a failure's text has every
								// whitespace run, newlines included, squeezed to one space so the
								// result stays on one line.
								String message = result.getThrowable().map(String::valueOf).orElse("");
								lines.add((result.getStatus() == TestExecutionResult.Status.SUCCESSFUL ? "PASS" : "FAIL")
										+ "\t" + name(test)
										+ "\t" + message.replaceAll("\\s+", " "));
							}
						}
					});
		} catch (Throwable e) {
			// Any throwable from the launcher becomes a single FAIL line, and the file is still
			// written and the workbench still closed.
			lines.add("FAIL\ttest runner\t" + e);
		}
		try {
			Files.write(Paths.get(results), lines, StandardCharsets.UTF_8);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Posted to the UI thread because earlyStartup runs off it.
		PlatformUI.getWorkbench().getDisplay().asyncExec(() -> PlatformUI.getWorkbench().close());
	}

	private static String name(TestIdentifier test) {
		// Method tests are named Class.method by simple class name; any other source, such as a
		// class container, falls back to the display name.
		return test.getSource().filter(s -> s instanceof MethodSource).map(s -> (MethodSource) s)
				.map(s -> s.getJavaClass().getSimpleName() + "." + s.getMethodName()).orElse(test.getDisplayName());
	}

	/** This bundle's classes named *Test, or only those containing -Dccore.test.filter. */
	private static List<ClassSelector> testClasses() throws ClassNotFoundException {
		Bundle bundle = FrameworkUtil.getBundle(TestRunner.class);
		String filter = System.getProperty("ccore.test.filter", "");
		List<ClassSelector> selectors = new ArrayList<ClassSelector>();
		for (URL entry : Collections.list(bundle.findEntries("com/lanrelin/cdt/tests", "*Test.class", true))) {
			// Entry paths start with a slash, so "/com/lanrelin/cdt/tests/StartTest.class" becomes
			// "com.lanrelin.cdt.tests.StartTest".
			String name = entry.getPath().substring(1).replace(".class", "").replace('/', '.');
			// The default filter is the empty string, which every name contains, so without
			// -Dccore.test.filter all classes are selected.
			if (name.contains(filter)) {
				selectors.add(DiscoverySelectors.selectClass(bundle.loadClass(name)));
			}
		}
		return selectors;
	}
}
