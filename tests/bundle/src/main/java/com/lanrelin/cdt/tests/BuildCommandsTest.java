/*
 * Checks that the build, clean, change-configuration and compile-settings commands, and the
 * Project menu's Build Project and Clean Project entries, act on the project that the Project
 * Explorer or a focused editor points at. One shared project with the configurations Debug and
 * Release is made once, with workspace auto-building off so that only the commands start builds.
 * Each test clears RecordingBuilder.BUILDS before acting, and expectBuild waits for an entry such
 * as build:Debug. Commands run later on the UI thread, so every outcome is polled for rather than
 * read right after the call.
 */
package com.lanrelin.cdt.tests;

import static com.lanrelin.cdt.tests.Driver.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J24-J29: the build commands and the Project menu on the project selected in the explorer. */
class BuildCommandsTest {

	/**
	 * Made once for all tests; the builds the tests expect are of Debug, so a test that changes
	 * the active configuration must leave Debug active again.
	 */
	private static IProject project;

	@BeforeAll
	static void selectAProject() throws Exception {
		// With auto-building off the workspace starts no builds of its own that could add entries
		// to BUILDS.
		setAutoBuilding(false);
		project = project("builds", "Debug", "Release");
		select(project);
	}

	/**
	 * Waits for the entry, then clears the record, so the next expectation can't be met by an old
	 * entry; on timeout the failure lists every entry seen.
	 */
	private static void expectBuild(String build) {
		try {
			waitUntil("build " + build, () -> RecordingBuilder.BUILDS.contains(build));
		} catch (AssertionError e) {
			throw new AssertionError(e.getMessage() + ", builds seen: " + RecordingBuilder.BUILDS);
		}
		RecordingBuilder.BUILDS.clear();
	}

	@Test
	void buildCommandsBuildTheSelectedProject() throws Exception {
		// Drops entries left by earlier tests.
		RecordingBuilder.BUILDS.clear();
		// Each build is awaited before the next command runs, and expectBuild clears in between,
		// so each expectation is met only by the command just run.
		command("com.lanrelin.cdt.ui.buildActiveConfig");
		expectBuild("build:Debug");
		command("com.lanrelin.cdt.ui.buildFiles");
		expectBuild("build:Debug");
		command("com.lanrelin.cdt.ui.cleanFiles");
		expectBuild("clean:Debug");
	}

	@Test
	void buildActiveConfigurationFromAFocusedEditorBuildsThatFilesProject() throws Exception {
		// A second project whose only configuration is Alpha tells its build apart from one of the
		// selected project, which would record Debug.
		IProject edited = project("edited", "Alpha");
		IFile file = edited.getFile("main.c");
		file.create(new ByteArrayInputStream("int main;".getBytes()), true, null);
		IEditorPart editor = ui(() -> IDE.openEditor(page(), file));
		RecordingBuilder.BUILDS.clear();
		try {
			// The active part is now the editor, so the command must take its project from the
			// edited file and not from the explorer selection.
			ui(() -> page().activate(editor));
			command("com.lanrelin.cdt.ui.buildActiveConfig");
			expectBuild("build:Alpha");
		} finally {
			// Closed without saving, in finally, so the editor doesn't stay active and steer later
			// commands to this project.
			ui(() -> page().closeEditor(editor, false));
		}
	}

	@Test
	void changeBuildConfigurationMakesTheNextOneActive() throws Exception {
		String before = project.getActiveBuildConfig().getName();
		command("com.lanrelin.cdt.ui.changeBuildConfig");
		waitUntil("another active configuration", () -> {
			try {
				// getActiveBuildConfig can throw, so a failing read counts as not yet and the poll
				// goes on.
				return !project.getActiveBuildConfig().getName().equals(before);
			} catch (Exception e) {
				return false;
			}
		});
		// With two configurations a second change is expected to bring back the first, which
		// leaves Debug active for the other tests.
		command("com.lanrelin.cdt.ui.changeBuildConfig");
		waitUntil("the first configuration again", () -> {
			try {
				return project.getActiveBuildConfig().getName().equals(before);
			} catch (Exception e) {
				return false;
			}
		});
	}

	@Test
	void projectMenuBuildsAndCleans() throws Exception {
		RecordingBuilder.BUILDS.clear();
		// Build Project runs while auto-building is still off, as selectAProject set it.
		projectMenuEntry("Build Project").run();
		expectBuild("build:Debug");
		// Turned on for the clean only, and off again in finally so later tests still get builds
		// from their commands alone.
		setAutoBuilding(true);
		try {
			org.eclipse.jface.action.IAction clean = projectMenuEntry("Clean Project");
			assertTrue(ui(() -> clean.isEnabled()));
			ui(() -> clean.run());
			expectBuild("clean:Debug");
			// Waits for any auto-build job the clean may have started, so it can't record into
			// BUILDS after auto-building is off again.
			Job.getJobManager().join(ResourcesPlugin.FAMILY_AUTO_BUILD, null);
		} finally {
			setAutoBuilding(false);
		}
	}

	/**
	 * getDescription returns a copy, so the change takes effect only when the copy is written back
	 * with setDescription.
	 */
	private static void setAutoBuilding(boolean on) throws Exception {
		IWorkspaceDescription description = ResourcesPlugin.getWorkspace().getDescription();
		description.setAutoBuilding(on);
		ResourcesPlugin.getWorkspace().setDescription(description);
	}

	/**
	 * Runs wholly on the UI thread, where the nested syncExec calls of select run at once. The
	 * project is reselected in case another test left a different part active; the top-level menu
	 * is found by its path id and the first action whose label, with mnemonic ampersands removed,
	 * starts with the text is returned, so a label with more words after it still matches. No
	 * match fails the test.
	 */
	private static org.eclipse.jface.action.IAction projectMenuEntry(String label) {
		return ui(() -> {
			select(project);
			IMenuManager menu = ((WorkbenchWindow) PlatformUI.getWorkbench().getActiveWorkbenchWindow())
					.getMenuBarManager().findMenuUsingPath("project");
			for (IContributionItem item : menu.getItems()) {
				if (item instanceof ActionContributionItem
						&& ((ActionContributionItem) item).getAction().getText().replace("&", "").startsWith(label)) {
					return ((ActionContributionItem) item).getAction();
				}
			}
			throw new AssertionError("no " + label + " in the Project menu");
		});
	}

	@Test
	void compileSettingsOpensThePropertiesOfTheSelectedProject() {
		// Reselected, as an earlier test may have left an editor active.
		select(project);
		command("com.lanrelin.cdt.ui.compileSetting");
		// Matched by title prefix; builds is the project made in selectAProject.
		Shell properties = shell("Properties for builds");
		ui(() -> properties.close());
	}
}
