/*
 * Drives the Memory Monitor and DCR tabs of the JTAG telnet view through their SWT widgets,
 * against one debugger process that is started in the c9000 model before all tests and stopped
 * after them. Each test selects its tab, removes any rows earlier tests left, adds or loads rows,
 * types into the Text editors inside the table, clicks Write or Read and then polls a cell until
 * the reply appears. All tests share this one view and debugger. Debugger.settle is called between
 * a write and the next read or check.
 */
package com.lanrelin.cdt.tests;

import static com.lanrelin.cdt.tests.Driver.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.lanrelin.cdt.core.data.CCoreCPUModel;
import com.lanrelin.cdt.ui.action.TelnetAction;
import com.lanrelin.cdt.ui.view.JtagTelnetCommView;

/** J17 the memory monitor table and J18 the DCR table of the JTAG telnet view. */
class MonitorTablesTest {

	@BeforeAll
	static void startCCocd() throws Exception {
		// view is called after start because tab looks the telnet view up with findView, which
		// gives null for a view that is not open.
		Debugger.start("c9000");
		Debugger.view();
	}

	@AfterAll
	static void stopCCocd() throws Exception {
		Debugger.stop();
	}

	/**
	 * Works on the UI thread: takes the first TabFolder in the view's shell, selects the item
	 * whose text equals name exactly and returns that item's control; an unknown name fails the
	 * test with an AssertionError rather than returning null.
	 */
	private static Composite tab(String name) {
		return ui(() -> {
			TabFolder tabs = find(page().findView(JtagTelnetCommView.ID).getViewSite().getShell(), TabFolder.class).get(0);
			for (TabItem item : tabs.getItems()) {
				if (item.getText().equals(name)) {
					tabs.setSelection(item);
					return (Composite) item.getControl();
				}
			}
			throw new AssertionError("no tab " + name);
		});
	}

	private static Table table(Composite tab) {
		// Each tab is expected to hold a single table, so the first Table found under the tab is
		// taken.
		return find(tab, Table.class).get(0);
	}

	/**
	 * Selects every row and removes them, so the test starts from an empty table whatever earlier
	 * tests added; on an empty table nothing is selected and Remove has nothing to act on.
	 */
	private static void removeAllRows(Composite tab) {
		ui(() -> table(tab).selectAll());
		click(button(tab, "Remove"));
	}

	private static void waitForValue(Text text, String value) {
		// The text must match exactly, so a stale "0x5" does not satisfy a wait for "0x00000005".
		waitUntil("the value " + value, () -> text.getText().equals(value));
	}

	@Test
	void aWordIsWrittenAndReadInEachFormat() {
		Composite monitor = tab("Memory Monitor");
		removeAllRows(monitor);
		click(button(monitor, "Add"));
		// With one row, Text 0 is the address editor and Text 1 the value editor; the second Combo
		// in the table is the format chooser.
		List<Text> cells = find(table(monitor), Text.class);
		Combo format = find(table(monitor), Combo.class).get(1);
		type(cells.get(0), "0x21c00000");
		type(cells.get(1), "c0490fdb");
		// FocusIn is sent to the value cell after typing, as a user's click into it would send,
		// before Write is clicked.
		ui(() -> cells.get(1).notifyListeners(SWT.FocusIn, new Event()));
		click(button(monitor, "Write"));
		Debugger.settle();
		// Expected renderings of the same stored word, one per format; entry f pairs with item f
		// of the format Combo.
		String[] shown = { "0xc0490fdb", "-1068953637", "bit 11000000010010010000111111011011", "-3.1415927" };
		for (int f = 0; f < shown.length; f++) {
			int index = f;
			choose(format, ui(() -> format.getItem(index)));
			// The cell is emptied before each Read so the wait can pass only once the new reply is
			// written, not on text left from the previous format.
			type(cells.get(1), "");
			click(button(monitor, "Read"));
			waitForValue(cells.get(1), shown[f]);
		}
	}

	@Test
	void aReadThatConnectsFirstSetsTheModelOfTheDebuggerCommands() throws Exception {
		// A second debugger is started as c9000 and the test waits until TelnetAction reports that
		// model; the c0 restart then makes the table's Read connect anew, and the final assert
		// checks that C0 was taken up.
		Debugger.start("c9000");
		Debugger.help();
		waitUntil("the C9000 model", () -> TelnetAction.getCurrentCPUModel() == CCoreCPUModel.C9000);
		Debugger.settle();
		Debugger.start("c0");
		Composite monitor = tab("Memory Monitor");
		removeAllRows(monitor);
		click(button(monitor, "Add"));
		type(find(table(monitor), Text.class).get(0), "0x21c00010");
		click(button(monitor, "Read"));
		waitForValue(find(table(monitor), Text.class).get(1), "0x00000000");
		assertEquals(CCoreCPUModel.C0, TelnetAction.getCurrentCPUModel());
	}

	@Test
	void serialHalfWordRowsAreReadInOneGo() {
		Composite monitor = tab("Memory Monitor");
		removeAllRows(monitor);
		// Opened with clickLater because the dialog runs its own loop until closed; shell then
		// finds it by its title.
		clickLater(button(monitor, "Add Serial..."));
		Shell dialog = shell("Add Serial Addresses");
		Text start = text(dialog, 0);
		// The dialog must open with an eight-digit hex start already filled and OK enabled.
		assertTrue(ui(() -> button(dialog, "OK").isEnabled() && start.getText().matches("[0-9a-fA-F]{8}")),
				"OK at once takes a start address");
		type(start, "");
		assertFalse(ui(() -> button(dialog, "OK").isEnabled()), "no row without an address");
		// "123" has three digits, not eight, so the 4-byte message appears and OK stays disabled;
		// the message is searched for among the dialog's Text widgets, not its Labels.
		type(start, "123");
		assertTrue(find(dialog, Text.class).stream().anyMatch(t -> ui(() -> t.getText()).equals("It is not 4 byte address(Correct example: 00000001)")));
		assertFalse(ui(() -> button(dialog, "OK").isEnabled()));
		// The eighth character g is not hex, giving the "Invalid hex" message.
		type(start, "0000100g");
		assertTrue(find(dialog, Text.class).stream().anyMatch(t -> ui(() -> t.getText()).equals("Invalid hex")));
		type(start, "80001000");
		type(text(dialog, 1), "3");
		choose(find(dialog, Combo.class).get(0), "HalfWord");
		click(button(dialog, "OK"));
		// Half words step by two bytes, so the rows hold 0x80001000, 0x80001002 and 0x80001004;
		// cells come in address/value pairs, making index 4 the third row's address.
		waitUntil("three rows", () -> table(monitor).getItemCount() == 3);
		List<Text> cells = find(table(monitor), Text.class);
		assertEquals("0x80001004", ui(() -> cells.get(4).getText()));
		for (int row = 0; row < 3; row++) {
			// Row r gets r+1 followed by 111: 1111, 2111 and 3111; every row is then selected so
			// one Write sends all three.
			type(cells.get(2 * row + 1), (row + 1) + "111");
		}
		ui(() -> table(monitor).selectAll());
		click(button(monitor, "Write"));
		Debugger.settle();
		for (int row = 0; row < 3; row++) {
			type(cells.get(2 * row + 1), "");
		}
		// The rows are still selected, so one Read fills every value cell, e.g. 0x2111 for the
		// second row.
		click(button(monitor, "Read"));
		for (int row = 0; row < 3; row++) {
			waitForValue(cells.get(2 * row + 1), "0x" + (row + 1) + "111");
		}
	}

	@Test
	void dcrListIsLoadedWrittenAndRead() {
		Composite dcr = tab("DCR");
		// The folder comes from the ccore_suite_path environment variable; missing.xml is absent,
		// so Load is expected to open an error box titled DCR naming the file.
		type(find(dcr, Text.class).get(0), System.getenv("ccore_suite_path") + "/dcr/missing.xml");
		clickLater(button(dcr, "Load"));
		Shell error = shell("DCR");
		assertTrue(find(error, Label.class).stream().anyMatch(l -> ui(() -> l.getText()).contains("missing.xml")));
		click(button(error, "OK"));
		type(find(dcr, Text.class).get(0), System.getenv("ccore_suite_path") + "/dcr/ccore_dcr.xml");
		click(button(dcr, "Load"));
		Table table = table(dcr);
		// Only the file's entries with skipRead false become rows, per the message.
		assertEquals(4, (int) ui(() -> table.getItemCount()), "the entries whose skipRead is false");
		assertEquals("UIC0_ER", ui(() -> table.getItem(1).getText(0)));
		// Cells come in pairs per row: index 2 is row 1's address (0x0c2 for UIC0_ER) and index 3
		// its value.
		List<Text> cells = find(table, Text.class);
		assertEquals("0x0c2", ui(() -> cells.get(2).getText()));
		type(cells.get(3), "0x5");
		ui(() -> table.select(1));
		click(button(dcr, "Write"));
		Debugger.settle();
		// Right after Write the cell still holds the text as typed; only Read rewrites it, padded
		// to eight hex digits.
		assertEquals("0x5", ui(() -> cells.get(3).getText()), "a write reply is not read into the table");
		click(button(dcr, "Read"));
		waitForValue(cells.get(3), "0x00000005");
		// Row 0's value cell is expected to show 0x00000000 after the same Read.
		waitForValue(cells.get(1), "0x00000000");
	}
}
