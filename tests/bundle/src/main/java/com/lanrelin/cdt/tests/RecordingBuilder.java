/*
 * Records every build and clean the workspace asks of it as "build:" or "clean:" plus the build
 * configuration's name, so tests can check which configurations were built or cleaned and in what
 * order. BUILDS is a CopyOnWriteArrayList because it is appended from whichever thread runs the
 * build and read from the test's thread.
 */
package com.lanrelin.cdt.tests;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.IProgressMonitor;

/** A project builder that records each build it is asked for: "build:configuration" or
 * "clean:configuration". */
public class RecordingBuilder extends IncrementalProjectBuilder {

	public static final String ID = "com.lanrelin.cdt.tests.recordingBuilder";

	public static final List<String> BUILDS = new CopyOnWriteArrayList<String>();

	protected IProject[] build(int kind, Map<String, String> args, IProgressMonitor monitor) {
		BUILDS.add("build:" + getBuildConfig().getName());
		// Returning null asks for no resource deltas of other projects on the next build.
		return null;
	}

	protected void clean(IProgressMonitor monitor) {
		BUILDS.add("clean:" + getBuildConfig().getName());
	}
}
