/*
 * Drives the debugger command dialogs through their command ids and checks the text the debugger
 * sends back into the JTAG telnet view's TextViewer. The debugger is started once in the c9000
 * model for the class, and the viewer is kept in a static field shared by every test. The document
 * is emptied before each test, and tests also empty it between steps, so waitForText sees only
 * replies to the current step. Dialogs are modal, so each step runs command, shell to find the
 * dialog by title, fill the fields, then OK.
 */
package com.lanrelin.cdt.tests;

import static com.lanrelin.cdt.tests.Debugger.waitForText;
import static com.lanrelin.cdt.tests.Driver.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.lanrelin.cdt.ui.view.JtagTelnetCommView;

/** J3-J16: the debugger commands, answered by the CCocd stand-in (a C9000) in the JTAG telnet view. */
class TelnetCommandsTest {

	/**
	 * Set once by startCCocd and used by every test; it is null until that runs.
	 */
	private static TextViewer viewer;

	@BeforeAll
	static void startCCocd() throws Exception {
		Debugger.start("c9000");
		viewer = Debugger.view();
	}

	@AfterAll
	static void stopCCocd() throws Exception {
		Debugger.stop();
	}

	@BeforeEach
	void emptyTheView() {
		// Clears the output so a reply from an earlier test cannot satisfy this test's waits.
		ui(() -> viewer.getDocument().set(""));
	}

	@Test
	void viewToolbarAsksForHelpAndTheTlbAndClears() {
		// Toolbar items are taken by position: 0 clears, 1 asks for help and 2 for the TLB, as the
		// awaited replies show.
		List<IContributionItem> items = ui(() -> List.of(((JtagTelnetCommView) page().findView(JtagTelnetCommView.ID))
				.getViewSite().getActionBars().getToolBarManager().getItems()));
		ui(() -> ((ActionContributionItem) items.get(1)).getAction().run());
		waitForText(viewer, "mdw <addr> [count]");
		ui(() -> ((ActionContributionItem) items.get(2)).getAction().run());
		waitForText(viewer, "mmu tlbre all");
		ui(() -> ((ActionContributionItem) items.get(0)).getAction().run());
		waitUntil("an empty view", () -> viewer.getDocument().get().isEmpty());
	}

	@Test
	void memoryAccessWritesAWordAndReadsItBack() {
		command("com.lanrelin.cdt.ui.memoryAccess");
		Shell dialog = shell("Memory Access");
		radio(button(dialog, "Write"));
		choose(find(dialog, Combo.class).get(0), "WORD");
		type(text(dialog, 0), "21c00000");
		type(text(dialog, 1), "1");
		type(text(dialog, 2), "a2410022");
		click(button(dialog, "OK"));
		// The echo gives address, value and count, with 0x added to the hex typed without it.
		waitForText(viewer, "mww 0x21c00000 0xa2410022 1");
		// Read back by the debugger helper, independently of the dialog.
		Debugger.readWord("21c00000");
		waitForText(viewer, "0x21c00000: a2410022");
		// read and write keep their own access widths; switching the radio takes the other's
		command("com.lanrelin.cdt.ui.memoryAccess");
		dialog = shell("Memory Access");
		// No radio is chosen here, yet OK sends mdb, so the reopened dialog is in Read mode; the
		// address typed before is kept.
		choose(find(dialog, Combo.class).get(0), "BYTE");
		click(button(dialog, "OK"));
		waitForText(viewer, "mdb 0x21c00000 1");
		for (String mode : new String[] { "Write", "Read" }) {
			// Emptied on every pass, because the mdb echo from the previous step would otherwise
			// satisfy the Read pass's wait.
			ui(() -> viewer.getDocument().set(""));
			command("com.lanrelin.cdt.ui.memoryAccess");
			dialog = shell("Memory Access");
			radio(button(dialog, mode));
			click(button(dialog, "OK"));
			waitForText(viewer, mode.equals("Write") ? "mww 0x21c00000" : "mdb 0x21c00000");
		}
	}

	@Test
	void memoryImageLoadsAFileAndVerifiesIt() throws Exception {
		// "C*Core image" is 12 characters, the byte count both the load and verify replies must
		// report.
		Path image = Files.write(Files.createTempFile("image", ".bin"), "C*Core image".getBytes());
		// Both Load and Verify are issued before either reply is waited for.
		for (String mode : new String[] { "Load", "Verify" }) {
			command("com.lanrelin.cdt.ui.memoryImage");
			Shell dialog = shell("Memory Image");
			radio(button(dialog, mode));
			type(text(dialog, 0), image.toString());
			type(text(dialog, 1), "30000000");
			click(button(dialog, "OK"));
		}
		waitForText(viewer, "12 bytes written at address 0x30000000");
		waitForText(viewer, "verified 12 bytes");
	}

	@Test
	void coreRegisterIsWrittenThenReadByItsAddressAlsoFromTheStoredSelection() {
		command("com.lanrelin.cdt.ui.registerCore");
		Shell dialog = shell("Core Registers");
		radio(button(dialog, "Write"));
		choose(find(dialog, Combo.class).get(0), "LR");
		type(text(dialog, 0), "12345678");
		click(button(dialog, "OK"));
		// Only the written value is awaited here; the read below must echo it together with the
		// register's name.
		waitForText(viewer, "0x12345678");
		ui(() -> viewer.getDocument().set(""));
		command("com.lanrelin.cdt.ui.registerCore");
		dialog = shell("Core Registers");
		radio(button(dialog, "Read"));
		// Named in full because java.util.List is imported too.
		org.eclipse.swt.widgets.List registers = find(dialog, org.eclipse.swt.widgets.List.class).get(0);
		ui(() -> {
			registers.setSelection(new String[] { "r1", "LR" });
			// setSelection raises no event, so MouseUp is sent, as a mouse release on the list
			// would, to let the dialog take up r1 and LR.
			registers.notifyListeners(SWT.MouseUp, new Event());
		});
		click(button(dialog, "OK"));
		// an address is echoed with the register's name: LR is SPR 0x8
		waitForText(viewer, "LR 0x12345678");
		ui(() -> viewer.getDocument().set(""));
		command("com.lanrelin.cdt.ui.registerCore");
		// Neither mode nor registers are chosen this time, so OK reuses the selection stored from
		// the previous opening and gives the same reply.
		click(button(shell("Core Registers"), "OK"));
		waitForText(viewer, "LR 0x12345678");
	}

	@Test
	void ipRegisterIsWrittenThenRead() {
		command("com.lanrelin.cdt.ui.registerIP");
		Shell dialog = shell("IP Registers");
		radio(button(dialog, "Write"));
		choose(find(dialog, Combo.class).get(0), "WORD");
		type(text(dialog, 0), "10");
		type(text(dialog, 1), "5");
		click(button(dialog, "OK"));
		// The WORD width appears as 32 in the echoed command.
		waitForText(viewer, "dcr write 32 0x10 0x5");
		command("com.lanrelin.cdt.ui.registerIP");
		dialog = shell("IP Registers");
		radio(button(dialog, "Read"));
		choose(find(dialog, Combo.class).get(0), "WORD");
		type(text(dialog, 0), "10");
		click(button(dialog, "OK"));
		// The read reply pads the value to eight hex digits.
		waitForText(viewer, "DCR 0x10 read: 0x00000005");
	}

	/** Opens MMU TLB Search and Load and clicks its tab: 0 search, 1 load. */
	private static Shell searchAndLoad(int tab) {
		command("com.lanrelin.cdt.ui.mmuSearchAndLoad");
		Shell dialog = shell("MMU TLB Search and Load");
		CTabFolder tabs = find(dialog, CTabFolder.class).get(0);
		// setSelection on a CTabFolder raises no event, so Selection with event.item set is sent,
		// as a click on the tab would.
		ui(() -> {
			CTabItem item = tabs.getItem(tab);
			tabs.setSelection(item);
			Event event = new Event();
			event.item = item;
			tabs.notifyListeners(SWT.Selection, event);
		});
		return dialog;
	}

	private static void search(String ea, String reply) {
		Shell dialog = searchAndLoad(0);
		// Searches for the given address with the next field and the Combo both set to 0, then
		// waits for the expected reply.
		type(text(dialog, 0), ea);
		type(text(dialog, 1), "0");
		choose(find(dialog, Combo.class).get(0), "0");
		click(button(dialog, "OK"));
		waitForText(viewer, reply);
	}

	@Test
	void tlbEntryIsConfiguredSearchedLoadedInvalidatedAndSynced() {
		command("com.lanrelin.cdt.ui.mmuConfiguration");
		Shell dialog = shell("MMU TLB Configuration");
		// Fields are filled by position; the first six come back in the loaded entry's line as
		// EPN, V, TS, SIZE, TID and RPN, so the empty fifth is TID.
		String[] values = { "21c00", "1", "0", "1", "", "21c00", "0", "0", "0", "3f", "3", "3", "3" };
		for (int i = 0; i < values.length; i++) {
			type(text(dialog, i), values[i]);
		}
		click(button(dialog, "OK"));
		waitForText(viewer, "WS2 written");
		// 21c00123 lies in the page with EPN 21c00 and hits entry 3, while 30000000 misses.
		search("21c00123", "TLB hit: TLB[3]");
		search("30000000", "TLB miss: 0x30000000");
		dialog = searchAndLoad(1);
		// The load tab's third field takes the entry index, 3, the entry the search hit.
		type(text(dialog, 2), "3");
		click(button(dialog, "OK"));
		waitForText(viewer, "TLB[3] EPN:21c00 V:1 TS:0 SIZE:1 TID: RPN:21c00");
		// Invalidate and sync open no dialog; the command alone sends the request.
		command("com.lanrelin.cdt.ui.mmuInvalid");
		waitForText(viewer, "TLB invalidated");
		command("com.lanrelin.cdt.ui.mmuSync");
		waitForText(viewer, "TLB synchronized");
	}

	@Test
	void cacheLoadShowsTheLineOfAnAddressJustRead() {
		// The word at 0x20 is read first, so the cache line loaded afterwards is expected to carry
		// its tag.
		Debugger.readWord("00000020");
		waitForText(viewer, "0x00000020: ");
		command("com.lanrelin.cdt.ui.cacheLoad");
		Shell dialog = shell("Cache Load");
		choose(find(dialog, Combo.class).get(0), "D-Cache");
		type(text(dialog, 0), "1");
		type(text(dialog, 1), "1");
		click(button(dialog, "OK"));
		waitForText(viewer, "data set 1: valid tag 0x00000020");
	}

	@Test
	void scriptRunsItsLines() throws Exception {
		// The script writes 0xcafe at 0x40 and reads it back; the read reply pads it to eight
		// digits.
		Path script = Files.write(Files.createTempFile("script", ".tcl"), List.of("mww 0x40 0xcafe", "mdw 0x40"));
		command("com.lanrelin.cdt.ui.scriptRun");
		Shell dialog = shell("Run Script");
		type(text(dialog, 0), script.toString());
		click(button(dialog, "OK"));
		waitForText(viewer, "script " + script);
		waitForText(viewer, "0x00000040: 0000cafe");
	}

	@Test
	void selectCoreSendsTheIndexOfItsCommand() {
		// The index in the reply matches the 2 at the end of the command id.
		command("com.lanrelin.cdt.ui.selectCore2");
		waitForText(viewer, "core 2 selected");
	}

	@Test
	void setCpuQuantityPrintsItsLine() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The command prints to System.out rather than the view, so stdout is swapped for an
		// autoflushing buffer and restored in finally.
		System.setOut(new PrintStream(printed, true));
		try {
			command("com.lanrelin.cdt.ui.cpuQuantity");
			waitUntil("the quantity line", () -> printed.toString().contains("-----------set quantity---------"));
		} finally {
			System.setOut(out);
		}
	}

	@Test
	void toolbarButtonsOpenTheirDropDowns() {
		List<String> shown = new ArrayList<String>();
		List<Menu> menus = new ArrayList<Menu>();
		// A display filter on Show records the item texts of every menu shown and keeps the menus
		// so they can be hidden afterwards.
		Listener onShow = event -> {
			if (event.widget instanceof Menu) {
				for (MenuItem item : ((Menu) event.widget).getItems()) {
					shown.add(item.getText());
				}
				menus.add((Menu) event.widget);
			}
		};
		ui(() -> display().addFilter(SWT.Show, onShow));
		try {
			// Searches every shell's toolbars and takes the first item labelled Memory.
			ToolItem memory = ui(() -> {
				for (Shell shell : display().getShells()) {
					for (ToolBar bar : find(shell, ToolBar.class)) {
						for (ToolItem item : bar.getItems()) {
							if ("Memory".equals(item.getText())) {
								return item;
							}
						}
					}
				}
				throw new AssertionError("no Memory button");
			});
			// later: the drop-down runs its own event loop until it closes
			display().asyncExec(() -> memory.notifyListeners(SWT.Selection, new Event()));
			waitUntil("the Memory drop-down", () -> shown.contains("Memory Access") && shown.contains("Memory Image"));
		} finally {
			ui(() -> {
				display().removeFilter(SWT.Show, onShow);
				// Hides every recorded menu so the drop-down's loop ends, and removes the filter
				// so later tests record nothing.
				menus.forEach(menu -> menu.setVisible(false));
			});
		}
	}
}
