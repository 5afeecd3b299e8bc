/*
 * Drives the CCocd Configuration dialog: what Apply writes to a chip's configuration file under
 * the suite folder and to the preference store, which entries disable Apply, and what a chip
 * switch reloads. One test then starts CCocdServer on the written file and waits for the IDE to
 * report the matching CPU model. The last test runs the tool-chain console command twice and
 * checks that the batch file gets its PATH line once, while every run adds a greeting to a log.
 * The suite folder comes from the ccore_suite_path environment variable, and the server is stopped
 * after all tests.
 */
package com.lanrelin.cdt.tests;

import static com.lanrelin.cdt.tests.Driver.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import com.lanrelin.cdt.core.data.CCoreCPUModel;
import com.lanrelin.cdt.ui.Activator;
import com.lanrelin.cdt.ui.action.TelnetAction;

/** J22 the CCocd configuration, J23 the tool-chain console. */
class CCocdConfigAndConsoleTest {

	/**
	 * Paths.get throws a NullPointerException when the variable is unset, so the class fails to
	 * load without it.
	 */
	private static final Path SUITE = Paths.get(System.getenv("ccore_suite_path"));

	@AfterAll
	static void stopCCocd() throws Exception {
		Debugger.stop();
	}

	private static Shell configDialog() {
		// The command runs later, so the window is waited for by its title.
		command("com.lanrelin.cdt.ui.ccocdConfig");
		return shell("CCocd Configuration");
	}

	@Test
	void applyWritesTheChipsConfigurationAndCCocdReportsThatChip() throws Exception {
		Shell dialog = configDialog();
		// Combos in creation order, as all these tests read them: 0 the chip, 1 endianness, 2
		// debug level, 3 reset style, 4 speed.
		List<Combo> combos = find(dialog, Combo.class);
		assertTrue(ui(() -> combos.stream().allMatch(c -> c.getBounds().x + c.getBounds().width <= c.getParent().getClientArea().width)),
				"the fields are shown beside their labels");
		choose(combos.get(0), "C9000");
		choose(combos.get(2), "Level 3");
		// Speed is set as free text; 8000 must then show up both in the file's adapter_khz line
		// and in the preference.
		ui(() -> combos.get(4).setText("8000"));
		// The second text field holds the commands to run after examine.
		type(text(dialog, 1), "mdw 0x60000000");
		click(button(dialog, "Apply"));
		String config = Files.readString(SUITE.resolve("ccocd/c9000.cfg"));
		assertTrue(config.contains("set  _CHIPNAME c9000"), config);
		// Debug level, speed and reset style are checked as consecutive lines, so their order in
		// the file is part of the check.
		assertTrue(config.contains("debug_level 3\nadapter_khz 8000\nreset_config trst_and_srst"), config);
		// The typed commands must land inside the examine-end event block, after an empty line.
		assertTrue(config.contains("-event examine-end {\n\nmdw 0x60000000\n}"), config);
		// The key is per chip, spelled as the dialog stores it.
		assertEquals("8000", Activator.getDefault().getPreferenceStore().getString("ccocd_c9000_adpter_speed"));

		// Starting the server on the written file, opening the view and pressing Help makes the
		// IDE connect and take the model from what the server reports.
		Debugger.start(SUITE.resolve("ccocd/c9000.cfg"));
		Debugger.view();
		Debugger.help();
		waitUntil("the C9000 model", () -> TelnetAction.getCurrentCPUModel() == CCoreCPUModel.C9000);
	}

	@Test
	void aConfigurationMarkedExternalIsLeftAlone() throws Exception {
		Path c0 = SUITE.resolve("ccocd/c0.cfg");
		// With the marker as its first line the file must stay exactly as written after Apply,
		// while the speed still goes to the preference store.
		String own = "#EXTERNAL_CONF_MODE\nset _CHIPNAME mine\n";
		Files.writeString(c0, own);
		Shell dialog = configDialog();
		choose(find(dialog, Combo.class).get(0), "C0");
		ui(() -> find(dialog, Combo.class).get(4).setText("6000"));
		click(button(dialog, "Apply"));
		assertEquals(own, Files.readString(c0));
		assertEquals("6000", Activator.getDefault().getPreferenceStore().getString("ccocd_c0_adpter_speed"));
	}

	@Test
	void reservedWordsAndANonNumericSpeedDisableApplyAndAChipSwitchReloadsItsValues() {
		Shell dialog = configDialog();
		List<Combo> combos = find(dialog, Combo.class);
		Button apply = button(dialog, "Apply");
		// Each entry is one the generated file writes itself (speed, debug level, endianness,
		// reset style, -variant); typed into the command field, each must disable Apply.
		for (String word : new String[] { "adapter_khz 100", "debug_level 1", "set _ENDIAN big", "reset_config none", "-variant x" }) {
			type(text(dialog, 1), word);
			assertFalse(ui(() -> apply.isEnabled()), word);
		}
		// A plain command enables Apply again, which shows the refusals came from the words and
		// not from the dialog's starting state.
		type(text(dialog, 1), "mdw 0x00");
		assertTrue(ui(() -> apply.isEnabled()));
		// A non-numeric speed disables Apply and a number enables it again.
		ui(() -> combos.get(4).setText("fast"));
		assertFalse(ui(() -> apply.isEnabled()));
		ui(() -> combos.get(4).setText("4000"));
		assertTrue(ui(() -> apply.isEnabled()));

		// Choosing another chip must reload that chip's endianness, speed and reset style into the
		// other combos.
		choose(combos.get(0), "C2000");
		assertEquals("Big Endian", ui(() -> combos.get(1).getText()));
		assertEquals("6000", ui(() -> combos.get(4).getText()));
		assertEquals("trst_and_srst", ui(() -> combos.get(3).getText()));
		click(button(dialog, "Cancel"));
	}

	@Test
	void theFirstConsoleOpenSetsThePathOnceAndTheConsoleRuns() throws Exception {
		Path batch = SUITE.resolve("console/ccore_console.bat");
		Path log = SUITE.resolve("console/console.log");
		// The three tool-chain bin folders, each followed by the path separator, form the PATH
		// prefix expected in both the batch file and the console's output.
		String bins = SUITE.resolve("toolchain/bin") + File.pathSeparator + SUITE.resolve("toolchain/elf/bin")
				+ File.pathSeparator + SUITE.resolve("toolchain/powerpc-elf/bin") + File.pathSeparator;
		command("com.lanrelin.cdt.ui.console");
		// One greeting in the log means the first console has run.
		waitUntil("the console", () -> consoles(log) == 1);
		List<String> lines = Files.readAllLines(batch);
		// The batch file's second line must be empty and its third the line that puts the folders
		// ahead of %PATH%.
		assertEquals("", lines.get(1));
		assertEquals("set PATH=" + bins + "%PATH%", lines.get(2));
		assertTrue(Files.readString(log).contains("PATH=" + bins), Files.readString(log));

		command("com.lanrelin.cdt.ui.console");
		waitUntil("the second console", () -> consoles(log) == 2);
		// The second run must leave the batch file unchanged, so the PATH line is written only
		// once.
		assertEquals(lines, Files.readAllLines(batch));
	}

	/** How many consoles have shown the batch file's greeting. */
	private static int consoles(Path log) {
		try {
			// Splitting with limit -1 keeps trailing empty pieces, so a log ending in the greeting
			// still counts it: "a tool-chain console b tool-chain console" gives three pieces, two
			// consoles. A missing or unreadable log counts as none, so the poll keeps waiting.
			return Files.exists(log) ? Files.readString(log).split("tool-chain console", -1).length - 1 : 0;
		} catch (IOException e) {
			return 0;
		}
	}
}
