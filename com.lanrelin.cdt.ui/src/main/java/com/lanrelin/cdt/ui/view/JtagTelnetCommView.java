/*
 * Builds a view with a read-only text area above two tabs, a memory monitor and a DCR table. Each
 * row keeps its editable cell controls in a map keyed by its table item. Buttons turn rows into
 * CCocd command strings and wrap each one in a TelnetMonitorAction or TelnetDCRAction subclass,
 * which sends it over the shared CCoreTelnet session. runInTurn runs the first action, waits in a
 * background job until no job named "Connect To CCocd" remains, and runs the rest on the UI thread
 * only if the session is connected. Read actions also receive the row map and the table.
 */
package com.lanrelin.cdt.ui.view;

import com.lanrelin.cdt.telnet.CCoreTelnet;
import com.lanrelin.cdt.ui.action.ClearAction;
import com.lanrelin.cdt.ui.action.HelpAction;
import com.lanrelin.cdt.ui.action.MMUAction;
import com.lanrelin.cdt.ui.actionhjyadd.DCRPaser;
import com.lanrelin.cdt.ui.actionhjyadd.DCRSortItem;
import com.lanrelin.cdt.ui.actionhjyadd.SerialAddrSettingDialog;
import com.lanrelin.cdt.ui.actionhjyadd.TelnetDCRAction;
import com.lanrelin.cdt.ui.actionhjyadd.TelnetMonitorAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.ViewPart;

/**
 * The JTAG telnet view: shows what CCocd answers to the commands sent over telnet. Its toolbar
 * clears the text, and asks CCocd for help and for the MMU's TLB entries. Below the text, a memory
 * monitor table reads and writes memory by address, and a DCR table reads and writes the DCRs of a
 * DCR register list.
 */
public class JtagTelnetCommView extends ViewPart {

	public static final String ID = "com.lanrelin.cdt.ui.view.JtagTelnetCommView";

	/** Set by the monitor actions when the last connection to CCocd failed. */
	public static boolean telnetInvalid = false;

	/** Set by the monitor actions once a connection has been tried. */
	public static boolean connectChecked = false;

	/**
	 * TYPES, READ_COMMANDS, WRITE_COMMANDS and SIZES are parallel arrays indexed by the type
	 * combo's selection: index 1 means HalfWord, mdh, mwh and 2 bytes.
	 */
	private static final String[] TYPES = { "Word", "HalfWord", "Byte" };

	private static final String[] READ_COMMANDS = { "mdw", "mdh", "mdb" };

	private static final String[] WRITE_COMMANDS = { "mww", "mwh", "mwb" };

	private static final int[] SIZES = { 4, 2, 1 };

	/** In the order of TelnetMonitorAction's OPT_FORMAT_* constants. */
	private static final String[] FORMATS = { "hex", "dec", "bin", "float" };

	private static final IInputValidator ADDRESS_VALIDATOR = new IInputValidator() {
		public String isValid(String text) {
			// Accepts exactly eight hex digits with no 0x: "0000001F" passes, "1F" gets the length
			// message and "0x0000001F" the hex message; empty text matches the pattern and so gets
			// the length message.
			return !text.matches("[0-9a-fA-F]*") ? "Invalid hex"
					: text.length() != 8 ? "It is not 4 byte address(Correct example: 00000001)" : null;
		}
	};

	private static final IInputValidator NUMBER_VALIDATOR = new IInputValidator() {
		public String isValid(String text) {
			// Example: "1" and "9999" pass, while "0", "012" and "10000" fail, so the serial loop
			// runs between 1 and 9999 times.
			return text.matches("[1-9][0-9]{0,3}") ? null : "Enter a number from 1 to 9999";
		}
	};

	/** The controls of a row of the memory monitor table. */
	public static class TableItemControls {
		public Text edtAddr;
		public Combo cbType;
		public Combo cbFormat;
		public Text edtValue;
		/** The value last read, as CCocd printed it. */
		public String hexValue;
	}

	/** The controls of a row of the DCR table. */
	public static class DCRTableItemControls {
		public Text edtAddr;
		public Text edtValue;
	}

	private TextViewer viewer;

	private Table monitorTable;

	/**
	 * Keyed by row, so the handlers can find a row's controls from getItems or getSelection;
	 * removeSelected and loadDCRs remove entries along with their rows.
	 */
	private final Hashtable<TableItem, TableItemControls> monitorControls = new Hashtable<TableItem, TableItemControls>();

	private Table dcrTable;

	private final Hashtable<TableItem, DCRTableItemControls> dcrControls = new Hashtable<TableItem, DCRTableItemControls>();

	private Text dcrFile;

	public void createPartControl(Composite parent) {
		SashForm sash = new SashForm(parent, SWT.VERTICAL);
		// The text area comes first, so it sits above the tabs in the vertical sash.
		viewer = new TextViewer(sash, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
		viewer.setEditable(false);
		viewer.setDocument(new Document());
		TabFolder tabs = new TabFolder(sash, SWT.NONE);
		createMonitorTab(tabs);
		createDCRTab(tabs);

		IToolBarManager toolBar = getViewSite().getActionBars().getToolBarManager();
		// All three toolbar actions are given the viewer.
		toolBar.add(new ClearAction(viewer));
		toolBar.add(new HelpAction(viewer));
		toolBar.add(new MMUAction(viewer));
	}

	public TextViewer getViewer() {
		return viewer;
	}

	public void setFocus() {
		viewer.getControl().setFocus();
	}

	private void createMonitorTab(TabFolder tabs) {
		Composite comp = tab(tabs, "Memory Monitor");
		Composite buttons = buttonRow(comp);
		button(buttons, "Add", new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// A new row starts at address 0 as a Word shown in hex.
				addMonitorRow("0x00000000", TYPES[0]);
			}
		});
		button(buttons, "Add Serial...", new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				addSerialRows();
			}
		});
		button(buttons, "Remove", new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				removeSelected(monitorTable, monitorControls);
			}
		});
		button(buttons, "Read", new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				readMemory();
			}
		});
		button(buttons, "Write", new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				writeMemory();
			}
		});
		monitorTable = table(comp, "Address", "Type", "Format", "Value");
	}

	private void createDCRTab(TabFolder tabs) {
		Composite comp = tab(tabs, "DCR");
		Composite buttons = buttonRow(comp);
		dcrFile = new Text(buttons, SWT.BORDER);
		dcrFile.setMessage("DCR register list (XML)");
		button(buttons, "Browse...", new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				FileDialog dialog = new FileDialog(getSite().getShell(), SWT.OPEN);
				dialog.setFilterExtensions(new String[] { "*.xml" });
				String path = dialog.open();
				if (path != null) {
					dcrFile.setText(path);
				}
			}
		});
		button(buttons, "Load", new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				loadDCRs();
			}
		});
		button(buttons, "Read", new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				readDCRs();
			}
		});
		button(buttons, "Write", new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				writeDCRs();
			}
		});
		dcrTable = table(comp, "Name", "Address", "Value", "Remark");
	}

	private static Composite tab(TabFolder tabs, String name) {
		TabItem tab = new TabItem(tabs, SWT.NONE);
		tab.setText(name);
		Composite comp = new Composite(tabs, SWT.NONE);
		comp.setLayout(new GridLayout(1, false));
		tab.setControl(comp);
		return comp;
	}

	private static Composite buttonRow(Composite parent) {
		Composite row = new Composite(parent, SWT.NONE);
		row.setLayout(new RowLayout());
		return row;
	}

	private static void button(Composite parent, String text, SelectionAdapter pressed) {
		Button button = new Button(parent, SWT.PUSH);
		button.setText(text);
		button.addSelectionListener(pressed);
	}

	private static Table table(Composite parent, String... columns) {
		Table table = new Table(parent, SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		table.setLayoutData(new GridData(GridData.FILL_BOTH));
		for (String name : columns) {
			TableColumn column = new TableColumn(table, SWT.NONE);
			column.setText(name);
			column.setWidth(120);
		}
		return table;
	}

	/** Puts the control in the cell; it is disposed with its row, and working in it selects the row. */
	private static <C extends Control> C cell(final TableItem item, int column, final C control) {
		final TableEditor editor = new TableEditor(item.getParent());
		editor.grabHorizontal = true;
		// grabHorizontal makes the control fill the column's width.
		editor.setEditor(control, item, column);
		control.addListener(SWT.FocusIn, new Listener() {
			public void handleEvent(Event e) {
				// Focus in a cell selects its row, so Remove and Write, which act on the
				// selection, include the row being edited; this replaces any selection of several
				// rows.
				item.getParent().setSelection(item);
			}
		});
		// Disposing a TableEditor doesn't dispose its control, so both are freed here together
		// with the row.
		item.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				editor.dispose();
				control.dispose();
			}
		});
		return control;
	}

	private static Combo combo(TableItem item, int column, String[] items, String selected) {
		Combo combo = cell(item, column, new Combo(item.getParent(), SWT.READ_ONLY));
		combo.setItems(items);
		// A value that isn't among the items gives index -1, which leaves the combo with nothing
		// selected.
		combo.select(Arrays.asList(items).indexOf(selected));
		return combo;
	}

	private static Text text(TableItem item, int column, String value) {
		Text text = cell(item, column, new Text(item.getParent(), SWT.NONE));
		text.setText(value);
		return text;
	}

	private void addMonitorRow(String address, String type) {
		TableItem item = new TableItem(monitorTable, SWT.NONE);
		TableItemControls controls = new TableItemControls();
		controls.edtAddr = text(item, 0, address);
		controls.cbType = combo(item, 1, TYPES, type);
		controls.cbFormat = combo(item, 2, FORMATS, FORMATS[0]);
		controls.edtValue = text(item, 3, "");
		monitorControls.put(item, controls);
	}

	/** Adds consecutive addresses of one type from a start address. */
	private void addSerialRows() {
		SerialAddrSettingDialog dialog = new SerialAddrSettingDialog(getSite().getShell(), "Add Serial Addresses",
				"Start address (8 hex digits):", "00000000", ADDRESS_VALIDATOR, "Number of addresses:", "1", NUMBER_VALIDATOR,
				"Type:");
		if (dialog.open() != Window.OK) {
			return;
		}
		// Example: start 00001000, type HalfWord, count 3 gives rows 0x00001000, 0x00001002 and
		// 0x00001004.
		long start = Long.parseLong(dialog.getStartAddr(), 16);
		// The type's index in TYPES picks the step between addresses, in bytes.
		int size = SIZES[Arrays.asList(TYPES).indexOf(dialog.getQueryType())];
		for (int i = 0; i < Integer.parseInt(dialog.getQueryNum()); i++) {
			addMonitorRow(String.format("0x%08x", start + (long) i * size), dialog.getQueryType());
		}
	}

	private static void removeSelected(Table table, Map<TableItem, ?> controls) {
		for (TableItem item : table.getSelection()) {
			// The map entry is removed while the item is still undisposed and usable as a key.
			controls.remove(item);
			item.dispose();
		}
	}

	/** Reads the rows: one md command for each run of consecutive addresses of one type. */
	private void readMemory() {
		List<Action> reads = new ArrayList<Action>();
		TableItem[] items = monitorTable.getItems();
		// count is set in the loop body and moves i past the run of rows just grouped.
		for (int i = 0, count; i < items.length; i += count) {
			TableItemControls first = monitorControls.get(items[i]);
			int type = first.cbType.getSelectionIndex();
			count = 1;
			// A row joins the run when it has the same type and lies exactly count times the size
			// after the first row. Example: Word rows at 0x100, 0x104, 0x108, then 0x200 give "mdw
			// 0x100 3" and "mdw 0x200 1"; rows not in address order get one command each.
			while (i + count < items.length && monitorControls.get(items[i + count]).cbType.getSelectionIndex() == type
					&& address(monitorControls.get(items[i + count])) == address(first) + (long) count * SIZES[type]) {
				count++;
			}
			// The first row's address text goes into the command as typed.
			reads.add(new MemoryRead(READ_COMMANDS[type] + " " + first.edtAddr.getText() + " " + count));
		}
		runInTurn(reads);
	}

	private static long address(TableItemControls controls) {
		try {
			// An optional 0x or 0X prefix is removed before parsing as hex; text that doesn't
			// parse gives -1 instead of throwing, so one bad row doesn't stop the grouping.
			return Long.parseLong(controls.edtAddr.getText().replaceFirst("^0[xX]", ""), 16);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** Writes the value of each selected row, read in the row's format. */
	private void writeMemory() {
		List<Action> writes = new ArrayList<Action>();
		for (TableItem item : monitorTable.getSelection()) {
			TableItemControls controls = monitorControls.get(item);
			// Each selected row becomes its own write command, chosen by the row's type.
			writes.add(new MemoryWrite(WRITE_COMMANDS[controls.cbType.getSelectionIndex()] + " " + controls.edtAddr.getText()
					+ " " + value(controls)));
		}
		runInTurn(writes);
	}

	/** The row's value as CCocd takes it: hex or decimal text, bin and float turned into hex. */
	private static String value(TableItemControls controls) {
		String text = controls.edtValue.getText().trim();
		// The index follows FORMATS: 0 hex, 1 dec, 2 bin, 3 float.
		switch (controls.cbFormat.getSelectionIndex()) {
		case 2:
			// bin: an optional "bit" marker is dropped and the digits are parsed in base 2; for
			// example "1010 bit" gives 0xa.
			return "0x" + Long.toHexString(Long.parseLong(text.replace("bit", "").trim(), 2));
		case 3:
			// float: sends the value's IEEE 754 bits; for example 1.0 gives 0x3f800000.
			return "0x" + Integer.toHexString(Float.floatToIntBits(Float.parseFloat(text)));
		case 1:
			return text;
		default:
			// hex: text without 0x gets the prefix, so "ff" becomes 0xff and "0xff" is kept as it
			// is.
			return text.startsWith("0x") ? text : "0x" + text;
		}
	}

	private void loadDCRs() {
		List<DCRSortItem> dcrs;
		try {
			dcrs = DCRPaser.parseDCRAccess(dcrFile.getText());
		} catch (IllegalArgumentException e) {
			// An IllegalArgumentException from parsing is shown, and the current table is left as
			// it is.
			MessageDialog.openError(getSite().getShell(), "DCR", e.getMessage());
			return;
		}
		// removeAll disposes the old rows, whose dispose listeners then free their cell controls.
		dcrControls.clear();
		dcrTable.removeAll();
		for (DCRSortItem dcr : dcrs) {
			TableItem item = new TableItem(dcrTable, SWT.NONE);
			item.setText(0, dcr.getName());
			// Name and remark are plain cell text; only address and value get editable controls.
			item.setText(3, dcr.getRemark());
			DCRTableItemControls controls = new DCRTableItemControls();
			controls.edtAddr = text(item, 1, dcr.getAddr());
			controls.edtValue = text(item, 2, "");
			dcrControls.put(item, controls);
		}
	}

	private void readDCRs() {
		List<Action> reads = new ArrayList<Action>();
		for (TableItem item : dcrTable.getItems()) {
			// Every row is read, not only the selected ones, one command per row with the address
			// text as typed.
			reads.add(new DCRRead(TelnetDCRAction.DCR_READ + " 32 " + dcrControls.get(item).edtAddr.getText()));
		}
		runInTurn(reads);
	}

	private void writeDCRs() {
		List<Action> writes = new ArrayList<Action>();
		// Only selected rows are written, with their address and value text as typed.
		for (TableItem item : dcrTable.getSelection()) {
			DCRTableItemControls controls = dcrControls.get(item);
			writes.add(new DCRWrite(TelnetDCRAction.DCR_WRITE + " 32 " + controls.edtAddr.getText() + " "
					+ controls.edtValue.getText()));
		}
		runInTurn(writes);
	}

	/**
	 * Runs the first action, and the others once it has connected to CCocd, so that only one of
	 * them opens the connection.
	 */
	private static void runInTurn(final List<Action> actions) {
		if (actions.isEmpty()) {
			return;
		}
		// The first action runs now on the UI thread; the others wait, so they reuse its
		// connection instead of each opening their own.
		actions.get(0).run();
		new Job("Monitor") {
			protected IStatus run(IProgressMonitor monitor) {
				// Polls every 20 ms while any job named "Connect To CCocd" exists; an interrupt
				// ends the job and the remaining actions don't run.
				while (connecting()) {
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						return Status.CANCEL_STATUS;
					}
				}
				// If the connection wasn't made, the remaining actions are dropped.
				if (CCoreTelnet.getDefault().isConnect()) {
					// The actions use widgets, so they run on the display's thread, in list order,
					// inside one runnable.
					Display.getDefault().asyncExec(new Runnable() {
						public void run() {
							for (Action action : actions.subList(1, actions.size())) {
								action.run();
							}
						}
					});
				}
				return Status.OK_STATUS;
			}
		}.schedule();
	}

	/** Whether a monitor action is still connecting to CCocd. */
	private static boolean connecting() {
		// Jobs are matched by name only; this string must stay the same as the name the monitor
		// actions give their connect job.
		for (Job job : Job.getJobManager().find(null)) {
			if ("Connect To CCocd".equals(job.getName())) {
				return true;
			}
		}
		return false;
	}

	private class MemoryRead extends TelnetMonitorAction {
		private final String command;

		MemoryRead(String command) {
			// Reads give the superclass the row map and the table; the write classes pass neither.
			super(monitorControls, monitorTable);
			this.command = command;
		}

		protected String execute() {
			// telnet is the superclass's field; the reply is handed back to the superclass.
			return telnet.sendCommand(command);
		}
	}

	/**
	 * Static, because a write uses none of the view's state.
	 */
	private static class MemoryWrite extends TelnetMonitorAction {
		private final String command;

		MemoryWrite(String command) {
			this.command = command;
		}

		protected String execute() {
			return telnet.sendCommand(command);
		}
	}

	private class DCRRead extends TelnetDCRAction {
		private final String command;

		DCRRead(String command) {
			// Like MemoryRead, the DCR read gives the superclass the DCR row map and table.
			super(dcrControls, dcrTable);
			this.command = command;
		}

		protected String execute() {
			return telnet.sendCommand(command);
		}
	}

	private static class DCRWrite extends TelnetDCRAction {
		private final String command;

		DCRWrite(String command) {
			this.command = command;
		}

		protected String execute() {
			return telnet.sendCommand(command);
		}
	}
}
