/*
 * Runs EFlash programming against a CCocdServer started for chip c0: each program run passes the
 * Choose CPU and Branch dialog into the EFlash Program dialog, whose Start writes a Tcl script
 * under the instance location's metadata, and the run's reports are read from the JTAG telnet
 * view. Other tests cover a script that can't be written, how Start and the settings dialog's OK
 * follow their fields, adding, renaming and deleting branch configuration files, a ChipConfigBean
 * XML round trip, and what the branch choice sets in CCorePublicObject. Before each test the
 * stored branch is cleared so the choice dialog appears again, and the view is emptied so waits
 * see only new text.
 */
package com.lanrelin.cdt.tests;

import static com.lanrelin.cdt.tests.Debugger.waitForText;
import static com.lanrelin.cdt.tests.Driver.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.lanrelin.cdt.core.data.CCoreCPUModel;
import com.lanrelin.cdt.core.data.CCorePublicObject;
import com.lanrelin.cdt.core.util.xml.ChipConfigBean;
import com.lanrelin.cdt.core.util.xml.ChipConfigParser;
import com.lanrelin.cdt.ui.Activator;
import com.lanrelin.cdt.ui.action.EFlashProgramActionForInternal;
import com.lanrelin.cdt.ui.dialog.CPUBranchChoicedDialog;
import com.lanrelin.cdt.ui.dialog.EFlashSettingDialog;

/** J19 EFlash programming, J20 the eflash settings dialog, J21 the CPU and branch choice. */
class EFlashTest {

	/**
	 * Unset, it makes the Paths.get of SAMPLE throw while the class loads.
	 */
	private static final String SUITE = System.getenv("ccore_suite_path");

	private static final Path SAMPLE = Paths.get(SUITE, "eflash/data/sample.bin");

	private static TextViewer viewer;

	@BeforeAll
	static void startCCocd() throws Exception {
		Debugger.start("c0");
		viewer = Debugger.view();
	}

	@AfterAll
	static void stopCCocd() throws Exception {
		Debugger.stop();
	}

	@BeforeEach
	void askForTheConfigurationAgain() {
		// With no branch stored the command opens the choice dialog again, which programDialog and
		// the other tests expect.
		EFlashProgramActionForInternal.setBranchName(null);
		ui(() -> viewer.getDocument().set(""));
	}

	private static Path script() {
		// Where Start writes the script: the UI plug-in's folder in the workspace metadata.
		return Paths.get(Platform.getInstanceLocation().getURL().getPath(), ".metadata/.plugins/com.lanrelin.cdt.ui/eflash.tcl");
	}

	private static Button check(Shell dialog, String label, boolean on) {
		// Sets the box to a known state rather than flipping it as click does, then sends
		// Selection so the dialog sees the change.
		Button box = button(dialog, label);
		ui(() -> {
			box.setSelection(on);
			box.notifyListeners(SWT.Selection, new Event());
		});
		return box;
	}

	/** Runs the command and takes the preselected C0 configuration C001. */
	private static Shell programDialog() {
		command("com.lanrelin.cdt.ui.eflashProgram");
		// OK takes whatever the choice dialog preselects, and the program dialog's title must then
		// name that branch.
		click(button(shell("Choose CPU and Branch"), "OK"));
		return shell("EFlash Program - C001");
	}

	@Test
	void sampleDataIsProgrammedWithTheSuiteElfAndVerified() throws Exception {
		Shell dialog = programDialog();
		// Text fields by index, as all these tests use them: 0 the erase script, 1 the data file,
		// 6 the flash algorithm ELF.
		type(text(dialog, 1), SAMPLE.toString());
		type(text(dialog, 6), SUITE + "/eflash/C001/c001_flash.elf");
		check(dialog, "Verify After Program", true);
		check(dialog, "Erase Eflash before Program", false);
		click(button(dialog, "Start"));
		long size = Files.size(SAMPLE);
		// The size comes from the sample file, so the report must count every one of its bytes.
		waitForText(viewer, "eflash: " + size + " bytes programmed at 0x20000000");
		waitForText(viewer, "verified " + size + " bytes");
		String script = Files.readString(script());
		// The script must reset and halt first, then load the ELF, then run the quoted eflash
		// command.
		assertTrue(script.indexOf("reset halt") < script.indexOf("load_image") && script.indexOf("load_image") < script.indexOf("eflash \""),
				script);
		assertTrue(script.contains("load_image \"" + SUITE + "/eflash/C001/c001_flash.elf\""), script);
		// With erasing off no line may run an erase script.
		assertFalse(script.contains("script "), "no erase script unless asked: " + script);
		// Start also saves the fields to the branch's XML file, read back here.
		ChipConfigBean saved = ChipConfigParser.parseChipConfig(SUITE + "/eflash/C0/flash_conf_C001.xml");
		assertEquals(SAMPLE.toString(), saved.getEflashPath());
		assertTrue(saved.isVerifyImageEnable());

		// Reading the first word back shows the bytes reached the target's memory.
		Debugger.readWord("20000000");
		waitForText(viewer, "0x20000000: 6f432a43");
		// Start follows the fields each opening loads, not the state the last one ended in
		command("com.lanrelin.cdt.ui.eflashProgram");
		Shell emptied = shell("EFlash Program - C001");
		// Emptying the first combo disables Start; the next opening must load the saved fields
		// again and enable it.
		ui(() -> find(emptied, Combo.class).get(0).setText(""));
		assertFalse(ui(() -> button(emptied, "Start").isEnabled()));
		click(button(emptied, "Cancel"));
		command("com.lanrelin.cdt.ui.eflashProgram");
		Shell reopened = shell("EFlash Program - C001");
		assertTrue(ui(() -> button(reopened, "Start").isEnabled()));
		click(button(reopened, "Cancel"));
	}

	@Test
	void aScriptThatCanNotBeWrittenIsReportedAndNotRun() throws Exception {
		Path source = Paths.get(SUITE, "eflash/C001/c001_flash.tcl");
		// With the branch's Tcl source moved aside the script can't be written; finally moves it
		// back for the other tests.
		Path aside = Files.move(source, source.resolveSibling("aside.tcl"));
		try {
			Shell dialog = programDialog();
			type(text(dialog, 1), SAMPLE.toString());
			type(text(dialog, 6), SUITE + "/eflash/C001/c001_flash.elf");
			click(button(dialog, "Start"));
			// The view must name the missing file.
			waitForText(viewer, "c001_flash.tcl");
			// Once the telnet jobs have ended, no programming report may have appeared, so nothing
			// ran.
			Debugger.settle();
			assertFalse(Debugger.text(viewer).contains("eflash: "), Debugger.text(viewer));
		} finally {
			Files.move(aside, source);
		}
	}

	@Test
	void ownElfAndEraseScriptGoIntoTheScriptAndVerifyStaysOut() throws Exception {
		// Only this file's path is checked, in the load_image line.
		Path elf = Files.write(Files.createTempFile("own", ".elf"), "own flash algorithm".getBytes());
		Shell dialog = programDialog();
		type(text(dialog, 1), SAMPLE.toString());
		type(text(dialog, 6), elf.toString());
		check(dialog, "Verify After Program", false);
		check(dialog, "Erase Eflash before Program", true);
		type(text(dialog, 0), SUITE + "/eflash/erase.tcl");
		click(button(dialog, "Start"));
		// Any report means the script has been written, so it is read only after this.
		waitForText(viewer, "eflash: ");
		String script = Files.readString(script());
		assertTrue(script.contains("load_image \"" + elf + "\""), script);
		assertTrue(script.contains("script \"" + SUITE + "/eflash/erase.tcl\""), script);
		assertFalse(script.contains("verify_image"), script);
	}

	@Test
	void changeBranchAndAMissingConfigurationAskForTheConfigurationAgain() {
		Shell dialog = programDialog();
		// Change Branch must open the choice dialog again from the program dialog.
		click(button(dialog, "Change Branch"));
		click(button(shell("Choose CPU and Branch"), "Cancel"));
		// A stored branch with no configuration must also make the command ask again.
		EFlashProgramActionForInternal.setBranchName("Gone");
		command("com.lanrelin.cdt.ui.eflashProgram");
		click(button(shell("Choose CPU and Branch"), "Cancel"));
	}

	@Test
	void configurationsAreAddedRenamedAndDeleted() {
		command("com.lanrelin.cdt.ui.eflashProgram");
		Shell choice = shell("Choose CPU and Branch");
		// The second tree lists the branch configurations of the chosen model; its context menu
		// holds Add, Rename and Delete.
		Tree branches = find(choice, Tree.class).get(1);
		Path dir = Paths.get(SUITE, "eflash/C0");
		menuItem(branches, "Add");
		Shell name = shell("Create new configuration");
		Text field = text(name, 0);
		// An empty name, one with a slash and the existing C001 must each disable OK.
		for (String refused : new String[] { "", "a/b", "C001" }) {
			type(field, refused);
			assertFalse(ui(() -> button(name, "OK").isEnabled()), "refused: " + refused);
		}
		type(field, "Mine");
		click(button(name, "OK"));
		// Each configuration is a flash_conf_ file named after it under eflash/C0, so the file
		// system shows each step's outcome.
		waitUntil("the new configuration", () -> Files.exists(dir.resolve("flash_conf_Mine.xml")));
		pick(branches, "Mine");
		menuItem(branches, "Rename");
		Shell rename = shell("Rename configuration");
		type(text(rename, 0), "Mine2");
		click(button(rename, "OK"));
		waitUntil("the renamed configuration", () -> Files.exists(dir.resolve("flash_conf_Mine2.xml"))
				&& !Files.exists(dir.resolve("flash_conf_Mine.xml")));
		pick(branches, "Mine2");
		menuItem(branches, "Delete");
		waitUntil("the deleted configuration", () -> !Files.exists(dir.resolve("flash_conf_Mine2.xml")));
		// The preselected C001 configuration must survive.
		assertTrue(Files.exists(dir.resolve("flash_conf_C001.xml")));
		click(button(choice, "Cancel"));
	}

	private static void menuItem(Tree tree, String label) {
		// An absent item makes get throw inside ui, which fails the test; the click is sent later
		// because Add and Rename open dialogs.
		MenuItem item = ui(() -> List.of(tree.getMenu().getItems()).stream().filter(i -> i.getText().equals(label)).findFirst().get());
		clickLater(item);
	}

	@Test
	void configurationSurvivesAWriteAndARead() throws Exception {
		ChipConfigBean bean = ChipConfigParser.parseChipConfig(SUITE + "/eflash/templates/C9000.xml");
		assertEquals("0xFF000000", bean.getFlashAddress());
		assertEquals("16384", bean.getFlashPageSize());
		bean.setAfterLoadCmd("mdw 0xFF000000 4");
		bean.setEraseFlash(true);
		Path copy = Files.createTempFile("flash_conf_", ".xml");
		ChipConfigParser.write2Xml(bean, copy.toString());
		// Compares the toString forms, so only the fields toString prints are checked.
		assertEquals(bean.toString(), ChipConfigParser.parseChipConfig(copy.toString()).toString());
	}

	@Test
	void settingsDialogStoresItsValues() {
		// Opened later on the UI thread because open blocks until the dialog closes.
		display().asyncExec(() -> new EFlashSettingDialog(null, "C001", false).open());
		Shell dialog = shell("EFlash Program - C001");
		type(text(dialog, 1), SAMPLE.toString());
		ui(() -> find(dialog, Combo.class).get(0).setText("0x20000100"));
		type(text(dialog, 4), "2048");
		click(button(dialog, "OK"));
		// OK stores the fields in the UI plug-in's preference store under these keys.
		assertEquals("0x20000100", Activator.getDefault().getPreferenceStore().getString("flashAddr"));
		assertEquals("2048", Activator.getDefault().getPreferenceStore().getString("flashPageSize"));
		assertEquals(SAMPLE.toString(), Activator.getDefault().getPreferenceStore().getString("dataFilename"));
		display().asyncExec(() -> new EFlashSettingDialog(null, "C001", false).open());
		Shell emptied = shell("EFlash Program - C001");
		// An empty data file must disable OK.
		type(text(emptied, 1), "");
		assertFalse(ui(() -> button(emptied, "OK").isEnabled()));
		click(button(emptied, "Cancel"));
		// the main method's form: the stored values, and OK follows them
		display().asyncExec(() -> new EFlashSettingDialog(null).open());
		// shell matches by prefix, so the earlier dialogs must be closed first, as Cancel does, or
		// this title would find them.
		Shell reopened = shell("EFlash Program");
		assertTrue(ui(() -> button(reopened, "OK").isEnabled()));
		click(button(reopened, "Cancel"));
	}

	@Test
	void branchChoiceSetsTheModelAndBranch() {
		display().asyncExec(() -> new CPUBranchChoicedDialog(null).open());
		Shell dialog = shell("Choose CPU and Branch");
		List<Tree> trees = find(dialog, Tree.class);
		try {
			pick(trees.get(0), "unknown");
			// The unknown model has no branches, so nothing can be taken.
			assertFalse(ui(() -> button(dialog, "OK").isEnabled()), "a model without branches can't be taken");
			pick(trees.get(0), "C0");
			// Choosing C0 fills the branch tree with its four branches.
			assertEquals(4, ui(() -> trees.get(1).getItemCount()));
			pick(trees.get(1), "C0_Demo_Little");
			click(button(dialog, "OK"));
			assertEquals(CCoreCPUModel.C0, CCorePublicObject.getDefault().getCpuModel());
			assertEquals(CCoreCPUModel.c0Branch.C001, CCorePublicObject.getDefault().getBranchModel());
		} finally {
			// Puts back the C0 model and C001 branch that the other tests expect, whatever the
			// checks did.
			CCorePublicObject.getDefault().setCpuModel(CCoreCPUModel.C0);
			CCorePublicObject.getDefault().setBranchModel(CCoreCPUModel.c0Branch.C001);
		}
	}

	private static void pick(Tree tree, String label) {
		// Only top-level items are searched, by exact text; setSelection notifies no listeners, so
		// Selection is sent by hand.
		ui(() -> {
			for (TreeItem item : tree.getItems()) {
				if (item.getText().equals(label)) {
					tree.setSelection(item);
					tree.notifyListeners(SWT.Selection, new Event());
					return;
				}
			}
			throw new AssertionError("no " + label);
		});
	}
}
