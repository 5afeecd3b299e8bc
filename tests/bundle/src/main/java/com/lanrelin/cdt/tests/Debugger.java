/*
 * Keeps one CCocdServer at a time on CCocdServer.PORT, started from a chip name or from a
 * configuration file, and wraps the JTAG telnet view: opening and emptying it, pressing its Help
 * button, reading a word through Memory Access, waiting for the telnet jobs, and reading or
 * awaiting its text. Every start first disconnects the IDE's telnet client and closes any earlier
 * server, so callers connect again through help or a command. All UI work goes through Driver, so
 * these methods are meant for the test thread.
 */
package com.lanrelin.cdt.tests;

import static com.lanrelin.cdt.tests.Driver.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;

import com.lanrelin.cdt.telnet.CCoreTelnet;
import com.lanrelin.cdt.ui.view.JtagTelnetCommView;

import ccocd.CCocdServer;

/** Starts the CCocd stand-in for a chip and reads the JTAG telnet view. */
final class Debugger {

	/**
	 * The running server or null; static, so shared by every test class that uses Debugger.
	 */
	private static CCocdServer server;

	private Debugger() {
	}

	/** A fresh stand-in for the chip ("c0", "c8000", "c9000"); the IDE reconnects to it. */
	static void start(String chip) throws IOException {
		Path config = Files.createTempFile("ccocd", ".cfg");
		// For start("c8000") the file holds the one line "set _CHIPNAME c8000".
		Files.writeString(config, "set _CHIPNAME " + chip + "\n");
		start(config);
	}

	/** A fresh stand-in started with the CCocd configuration file. */
	static void start(Path config) throws IOException {
		// Stopping first frees the port before the new server binds it.
		stop();
		server = new CCocdServer(CCocdServer.PORT, config).start();
	}

	static void stop() throws IOException {
		// The IDE is disconnected before the server closes; with no server running only the
		// disconnect happens.
		CCoreTelnet.getDefault().disconnect();
		if (server != null) {
			server.close();
			// Cleared so a second stop doesn't close the same server again.
			server = null;
		}
	}

	/** Opens the JTAG telnet view from its command, and empties it. */
	static TextViewer view() {
		command("com.lanrelin.cdt.ui.jtagView");
		// The command opens the view later, so it is polled for by ID; emptying the document
		// afterwards lets tests wait only for text written after this call.
		waitUntil("the JTAG telnet view", () -> page().findView(JtagTelnetCommView.ID) != null);
		TextViewer viewer = ui(() -> ((JtagTelnetCommView) page().findView(JtagTelnetCommView.ID)).getViewer());
		ui(() -> viewer.getDocument().set(""));
		return viewer;
	}

	/** Runs the view's Help button, which connects first. */
	static void help() {
		// Help is taken by position, as the second item of the view's toolbar; the action runs on
		// the UI thread and this returns without waiting for the connection it starts.
		ui(() -> ((ActionContributionItem) ((JtagTelnetCommView) page().findView(JtagTelnetCommView.ID)).getViewSite()
				.getActionBars().getToolBarManager().getItems()[1]).getAction().run());
	}

	/** Reads one word through Memory Access. */
	static void readWord(String hexAddress) {
		// The address is typed in hex without 0x and the count is one word; the answer shows in
		// the view, where callers wait for it.
		command("com.lanrelin.cdt.ui.memoryAccess");
		Shell dialog = shell("Memory Access");
		radio(button(dialog, "Read"));
		choose(find(dialog, Combo.class).get(0), "WORD");
		type(Driver.text(dialog, 0), hexAddress);
		type(Driver.text(dialog, 1), "1");
		click(button(dialog, "OK"));
	}

	/** Waits until the telnet actions started so far have done their work. */
	static void settle() {
		// The short sleep lets jobs just started by earlier calls be scheduled, as find lists only
		// existing jobs; after that only jobs with these three names are waited for.
		sleep(300);
		waitUntil("the telnet jobs to end", () -> Arrays.stream(Job.getJobManager().find(null))
				.noneMatch(job -> List.of("Connect To CCocd", "Processing...", "Monitor").contains(job.getName())));
	}

	static String text(TextViewer viewer) {
		return ui(() -> viewer.getDocument().get());
	}

	static void waitForText(TextViewer viewer, String expected) {
		try {
			// On timeout the failure also shows the view's current text.
			waitUntil("\"" + expected + "\" in the view", () -> viewer.getDocument().get().contains(expected));
		} catch (AssertionError e) {
			throw new AssertionError(e.getMessage() + "; the view shows: " + text(viewer));
		}
	}
}
