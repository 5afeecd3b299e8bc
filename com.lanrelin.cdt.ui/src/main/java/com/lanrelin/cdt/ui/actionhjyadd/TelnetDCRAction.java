/*
 * Abstract Eclipse action that runs a DCR command over the shared telnet session and shows the
 * values it returns in a view's table. run() schedules a connect job. Only when that job ends with
 * an OK status is a second job scheduled from the UI thread. The second job calls the subclass's
 * execute(), and unless the reply mentions "write", it parses the reply into address/value pairs.
 * It then copies each value into the table rows whose address field matches. The connect job also
 * updates the view's static telnetInvalid and connectChecked flags.
 */
package com.lanrelin.cdt.ui.actionhjyadd;

import com.lanrelin.cdt.telnet.CCoreTelnet;
import com.lanrelin.cdt.ui.action.ActionMessages;
import com.lanrelin.cdt.ui.action.TelnetAction;
import com.lanrelin.cdt.ui.view.JtagTelnetCommView;

import java.util.ArrayList;
import java.util.Hashtable;

import org.eclipse.cdt.core.util.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public abstract class TelnetDCRAction extends Action {

	private Logger logger = Logger.getLogger();
	private final String LOG_TAG = "log-TelnetDCRAction";
	public static final String READ = "read";
	public static final String WRITE = "write";
	public static final String DCR_READ = "dcr read";
	public static final String DCR_WRITE = "dcr write";
	public final static String DEFAULT_VALUE = "0x00000000";
	public final static String DEFAULT_WRITE_VALUE = "0x00000001";
	/**
	 * One telnet client is shared by every instance and subclass, so connection state carries over
	 * between actions.
	 */
	protected static CCoreTelnet telnet = CCoreTelnet.getDefault();
	private String newText;
	/**
	 * Maps each table row to its editable address and value controls, and it is set only by the
	 * table constructor.
	 */
	private Hashtable<TableItem, JtagTelnetCommView.DCRTableItemControls> dcrTableControls;
	private Table dcrQueryTable;
	
	private boolean isWriteAction;

	public TelnetDCRAction(Hashtable<TableItem, JtagTelnetCommView.DCRTableItemControls> controls,Table table)
	{
		this.dcrTableControls = controls;
		this.dcrQueryTable = table;
		logger.info(LOG_TAG, "TelnetMonitorAction construct...");
	}

	/**
	 * Leaves the table and control map unset and marks the action as a write, so the display step
	 * never touches a table.
	 */
	public TelnetDCRAction()
	{
		isWriteAction = true;
	}
	
	public synchronized void run()
	{
		ConnectToCCocdJob connectJob = new ConnectToCCocdJob("Connect To CCocd");
		connectJob.addJobChangeListener(new JobChangeAdapter() {
			public void done(IJobChangeEvent event) {

				// A failed or cancelled connect ends the chain, so execute() is never called
				// without a connection.
				if (!event.getResult().isOK()) {
					return;
				}
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						WriteToViewerJob job = new WriteToViewerJob("Processing...");
						job.schedule();
					}
				});
			}
		});
		connectJob.schedule();

	}

	final private class WriteToViewerJob extends Job{

		public WriteToViewerJob(String name) {
			super(name);
		}

		@Override
		protected IStatus run(IProgressMonitor monitor) {

			// The reply is kept in a field that every run of this action overwrites.
			newText = execute();
			// Any reply containing "write" anywhere is treated as a write acknowledgement and is
			// not parsed.
			if(!isWriteResult(newText))
			{
				ArrayList<Result> results = parseResult(newText);
				if(results.size() > 0)
				{
					display(results);
				}
			}
			return Status.OK_STATUS;
		}

		private void display(Result result) {
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					if(!isWriteAction)
					{
						TableItem[] items = dcrQueryTable.getItems();
						for (TableItem item:items) {
							JtagTelnetCommView.DCRTableItemControls control = dcrTableControls.get(item);
							String addr = control.edtAddr.getText();
							if(isEqualHex(result.address, addr))
							{
								control.edtValue.setText(result.value);
							}
						}
					}
				}
			});
		}

		/**
		 * Runs on the UI thread because SWT widgets may only be read or changed there. Each row is
		 * checked against every result, so the last matching result wins, and rows with no match
		 * keep their old value.
		 */
		private void display(ArrayList<Result> results) {
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					if(!isWriteAction)
					{
						TableItem[] items = dcrQueryTable.getItems();
						for (TableItem item:items) {
							JtagTelnetCommView.DCRTableItemControls control = dcrTableControls.get(item);
							String addr = control.edtAddr.getText();
							for (Result result : results)
							{
								if(isEqualHex(result.address, addr))
								{
									control.edtValue.setText(result.value);
								}
							}
						}
					}
				}
			});
		}

		@Override
		protected void canceling() {
			super.canceling();
			done(Status.CANCEL_STATUS);
		}
	}

	/**
	 * scheduling job : connects to CCocd over telnet if not yet connected.
	 */
	final private class ConnectToCCocdJob extends Job {

		public ConnectToCCocdJob(String name) {
			super(name);
		}

		public IStatus run(IProgressMonitor monitor) {
			// When already connected, the job skips straight to clearing telnetInvalid and returns
			// OK.
			if (!telnet.isConnect()) {

				if (telnet.connect() && telnet.isTelnetClientConnected()){

					// A "TIMEOUT" from the first read means the server did not answer after the
					// socket opened, so the session is closed and the chain cancelled.
					if ("TIMEOUT".equals(telnet.readUntil()))
					{
						Display.getDefault().asyncExec(new Runnable() {
							public void run() {
								MessageDialog.openWarning(getShell(),
										ActionMessages.TELNET_REJECTED_TITLE,
										ActionMessages.TELNET_REJECTED_MESSAGE);
							}
						});
						telnet.disconnect();
						return Status.CANCEL_STATUS;
					}
					TelnetAction.setCurrentCPUModel();
				}else{

					Display.getDefault().asyncExec(new Runnable() {
						public void run() {
							MessageDialog
							.openWarning(
									getShell(),
									ActionMessages.CCOCD_NOT_CONNECT_TITLE,
									ActionMessages.CCOCD_NOT_CONNECT_MESSAGE);
						}
					});

					// Marks the telnet link as checked and unusable for the view before the chain
					// is cancelled.
					JtagTelnetCommView.telnetInvalid = true;
					JtagTelnetCommView.connectChecked = true;
					return Status.CANCEL_STATUS;
				}

			}

			JtagTelnetCommView.telnetInvalid = false;
			JtagTelnetCommView.connectChecked = true;
			return Status.OK_STATUS;
		}

		@Override
		protected void canceling() {
			super.canceling();
			done(Status.CANCEL_STATUS);
		}
	}

	protected abstract String execute();

	/**
	 * Holds the address and value as printed text, not as parsed numbers.
	 */
	class Result {
		String address;
		String value;
	}

	/**
	 * Example: the reply "dcr read 0x10\nDCR 0x10 read : 0x5\r\n>" has three lines. Only the
	 * middle one is parsed: the part before the colon loses "DCR" and "read" and becomes "0x10",
	 * and the part after it becomes "0x5". A reply with fewer than three lines gives an empty
	 * list.
	 */
	private ArrayList<Result> parseResult(String res) {

		logger.info(LOG_TAG, "res=" + res);

		ArrayList<Result> results = new ArrayList<Result>();
		String data[] = res.split("\n");
		final int length = data.length;

		// first and last lines carry no register values
		for (int i = 1; i < length-1; i++) {
			String[] fields = data[i].split(":");
			String addr = fields[0].replace("DCR", "");
			addr = addr.replace("read", "").trim();

			String value = fields[1].replace("\r", "").trim();
			Result result = new Result();
			result.address = addr;
			result.value = value;
			results.add(result);
		}
		return results;
	}

	private boolean isWriteResult(String result)
	{
		if(result == null)
			return false;

		if(result.contains("write"))
			return true;
		else
			return false;
	}

	/**
	 * Uses the active shell of the current thread's display when called on a UI thread, otherwise
	 * that of the default display.
	 */
	public Shell getShell() {
		return Display.getCurrent() == null ? Display.getDefault().getActiveShell() : 
			Display.getCurrent().getActiveShell();
	}

	/**
	 * Removes every lowercase "0x" and then the leading zeros, and compares the rest without
	 * regard to case. For example, "0x0010" matches "10" and "0xA" matches "a", while "0X10" keeps
	 * its "0X" and does not match "10".
	 */
	private boolean isEqualHex(String value1, String value2)
	{
		String v1 = value1.replace("0x", "").replaceFirst("^0*", "");
		String v2 = value2.replace("0x", "").replaceFirst("^0*", "");
		return v1.equalsIgnoreCase(v2);
	}

}
