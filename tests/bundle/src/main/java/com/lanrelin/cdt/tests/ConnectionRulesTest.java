/*
 * Checks the rules the debugger commands rest on: the CPU model the IDE takes from the server,
 * commands refused for models that lack them, a server that never prompts, a connection left idle,
 * no server at all, and how StringUtil shapes script paths. Debugger restarts CCocdServer under
 * another chip name between steps, which disconnects the IDE, and Help in the JTAG telnet view
 * makes it connect again, after which the model is polled for. The view is opened once and the
 * server stopped after all tests; the two tests that lower the telnet timeout restore its default
 * in finally.
 */
package com.lanrelin.cdt.tests;

import static com.lanrelin.cdt.tests.Driver.*;
import static org.junit.jupiter.api.Assertions.*;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.lanrelin.cdt.core.Activator;
import com.lanrelin.cdt.core.data.CCoreCPUModel;
import com.lanrelin.cdt.core.preferences.PreferenceConstants;
import com.lanrelin.cdt.telnet.CCoreTelnet;
import com.lanrelin.cdt.ui.action.TelnetAction;
import com.lanrelin.cdt.ui.util.StringUtil;

import ccocd.CCocdServer;

/** The rules the debugger commands rest on: model from poll, C9000-only commands, failed connections. */
class ConnectionRulesTest {

	@BeforeAll
	static void openTheView() {
		// Help is a button of this view, so the view must be open before any test calls
		// Debugger.help.
		Debugger.view();
	}

	@AfterAll
	static void stopCCocd() throws Exception {
		Debugger.stop();
	}

	@Test
	void pollSetsTheModelAndTheDialogsFollowIt() throws Exception {
		// Each start disconnects the IDE, so Help is needed to connect again and let the model be
		// read.
		Debugger.start("c8000");
		Debugger.help();
		waitUntil("the C8000 model", () -> TelnetAction.getCurrentCPUModel() == CCoreCPUModel.C8000);
		command("com.lanrelin.cdt.ui.mmuConfiguration");
		Shell dialog = shell("MMU TLB Configuration");
		assertTrue(find(dialog, Label.class).stream().anyMatch(l -> ui(() -> l.getText()).equals("TLB Index:")));
		click(button(dialog, "Cancel"));
		// A chip name written in another form must still give the C0 model.
		Debugger.start("C*core-C0");
		Debugger.help();
		waitUntil("the C0 model", () -> TelnetAction.getCurrentCPUModel() == CCoreCPUModel.C0);
		Debugger.start("c2000");
		command("com.lanrelin.cdt.ui.registerCore");
		Shell registers = shell("Core Registers");
		radio(button(registers, "Write"));
		assertTrue(ui(() -> find(registers, Combo.class).get(0).getItemCount() > 0), "the C2000 writes the registers it reads");
		click(button(registers, "Cancel"));
	}

	@Test
	void cacheLoadCoreSelectionAndMmuConfigurationAreRefusedWhereTheModelLacksThem() throws Exception {
		Debugger.start("c0");
		for (String id : new String[] { "com.lanrelin.cdt.ui.cacheLoad", "com.lanrelin.cdt.ui.selectCore1" }) {
			command(id);
			// Each refusal box is closed before the next command, or the next title search would
			// find this box again.
			click(button(shell("CPU Not Supported"), "OK"));
		}
		Debugger.start("c2000");
		command("com.lanrelin.cdt.ui.mmuConfiguration");
		click(button(shell("CPU Not Supported"), "OK"));
	}

	@Test
	void aServerWithoutPromptIsRejectedAfterTheTimeout() throws Exception {
		Debugger.stop();
		// A one-second timeout keeps the wait for a prompt short.
		Activator.getDefault().getPreferenceStore().setValue(PreferenceConstants.TELNET_TIMEOUT, 1000);
		try (ServerSocket silent = new ServerSocket()) {
			// Reuse-address lets the socket bind the port right after the stopped server released
			// it; the client that connects gets no prompt, as nothing is ever written.
			silent.setReuseAddress(true);
			silent.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), CCocdServer.PORT));
			// Holds the accepted client five times the timeout, then closes it; if no client came,
			// closing the server socket ends accept with an exception, which is ignored.
			Thread accept = new Thread(() -> {
				try (Socket client = silent.accept()) {
					Thread.sleep(5000);
				} catch (Exception e) {
					// closed
				}
			});
			accept.start();
			Debugger.help();
			click(button(shell("Telnet Rejected"), "OK"));
			// After the rejection the telnet client must report no connection.
			assertFalse(CCoreTelnet.getDefault().isConnect());
		} finally {
			Activator.getDefault().getPreferenceStore().setToDefault(PreferenceConstants.TELNET_TIMEOUT);
		}
	}

	@Test
	void aConnectionIdleLongerThanTheTimeoutStillAnswers() throws Exception {
		Debugger.start("c0");
		Activator.getDefault().getPreferenceStore().setValue(PreferenceConstants.TELNET_TIMEOUT, 1000);
		try {
			Debugger.help();
			// Waits for the connect and help jobs to end, so the idle time starts from a quiet
			// connection.
			Debugger.settle();
			// Twice the timeout with no traffic; the next command must still get the help text,
			// which lists mdw.
			sleep(2000);
			assertTrue(CCoreTelnet.getDefault().sendCommand("help").contains("mdw"));
		} finally {
			Activator.getDefault().getPreferenceStore().setToDefault(PreferenceConstants.TELNET_TIMEOUT);
		}
	}

	@Test
	void noServerGivesTheNotConnectedWarning() throws Exception {
		Debugger.stop();
		// With no server on the port, Help must end in the Not Connected warning.
		Debugger.help();
		click(button(shell("CCocd Not Connected"), "OK"));
	}

	@Test
	void filePathsAreOneArgumentAndChinesePathsAreSeen() {
		// Backslashes become forward slashes and a path with a space is quoted so it stays one
		// argument; this path without a space comes back as it was.
		assertEquals("\"C:/my scripts/run.tcl\"", StringUtil.optimizeFilepath("C:\\my scripts\\run.tcl"));
		assertEquals("/tmp/run.tcl", StringUtil.optimizeFilepath("/tmp/run.tcl"));
		assertTrue(StringUtil.containsChinese("D:/脚本/run.tcl"));
		assertFalse(StringUtil.containsChinese("D:/scripts/run.tcl"));
	}
}
