/*
 * Runs a telnet memory command over the shared CCocd connection in background jobs and writes the
 * values it reads into a monitor table. run schedules a connect job. If that job returns OK, the
 * UI thread calls createPopupDialog, and when that returns true a second job calls the subclass's
 * execute. Unless the reply echoes a write command, the job parses it into Result entries and
 * posts each one to the UI thread. There, in read mode, every table row whose address and type
 * text match a result gets the value, reformatted by that row's format combo. The telnet client
 * and the CPU model are static, so all instances share them.
 */
package com.lanrelin.cdt.ui.actionhjyadd;

import com.lanrelin.cdt.core.data.CCoreCPUModel;
import com.lanrelin.cdt.telnet.CCoreTelnet;
import com.lanrelin.cdt.ui.action.ActionMessages;
import com.lanrelin.cdt.ui.action.TelnetAction;
import com.lanrelin.cdt.ui.view.JtagTelnetCommView;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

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

public abstract class TelnetMonitorAction extends Action {
	
	private Logger logger = Logger.getLogger();
	
	private final String LOG_TAG = "log-TelnetMonitorAction";
	
	public static final String READ = "read";
	public static final String WRITE = "write";
	
	public static final String DEFAULT_VALUE = "0x00000000";
	public static final String DEFAULT_WRITE_VALUE = "0x00000001";
	
	protected static final String SPACE = " ";
	/**
	 * Shared by every action, so a connection opened by one action is reused by the others.
	 */
	protected static CCoreTelnet telnet = CCoreTelnet.getDefault();
	
	/**
	 * Static and set only when a fresh connection is made, so it keeps the last model across
	 * actions.
	 */
	private static CCoreCPUModel currentCPUModel;
	
	private String newText;
	
	protected Map commandArgs = new HashMap();
	private Hashtable<TableItem, JtagTelnetCommView.TableItemControls> tableControls;
	private Table queryTable;
	
	/**
	 * Stays false for the table constructor. Only read-mode display touches tableControls and
	 * queryTable.
	 */
	private boolean isWriteAction;
	
	/**
	 * These values match the selection index of a row's format combo, which display switches on.
	 */
	public final int OPT_FORMAT_HEX = 0;
	public final int OPT_FORMAT_DEC = 1;
	public final int OPT_FORMAT_BIN = 2;
	public final int OPT_FORMAT_FLOAT = 3;
	
	public TelnetMonitorAction(Hashtable<TableItem, JtagTelnetCommView.TableItemControls> tableControls, Table queryTable) {
		this.tableControls = tableControls;
		this.queryTable = queryTable;
		logger.info(LOG_TAG, "TelnetMonitorAction construct...");
	}
	
	/**
	 * Write actions leave the table fields null, which is allowed because display skips the table
	 * when isWriteAction is true.
	 */
	public TelnetMonitorAction() {
		isWriteAction = true;
	}
	
	@Override
	public synchronized void run() {
		ConnectToCCocdJob connectJob = new ConnectToCCocdJob("Connect To CCocd");
		connectJob.addJobChangeListener(new JobChangeAdapter() {
			public void done(IJobChangeEvent event) {
				if (event.getResult().isOK()) {
					// done runs on the job's thread, so the dialog must be marshalled to the UI
					// thread.
					Display.getDefault().asyncExec(new Runnable() {
						@Override
						public void run() {
							boolean execute = createPopupDialog();
							if (execute) {
								WriteToViewerJob job = new WriteToViewerJob("Processing...");
								job.schedule();
							}
						}
					});
				}
			}
		});
		connectJob.schedule();
	}
	
	protected boolean createPopupDialog() {
		return true;
	}
	
	//由于连接CCocd和查询结果特别耗时，所以作此Job在后台完成
	private final class ConnectToCCocdJob extends Job {
		
		public ConnectToCCocdJob(String name) {
			super(name);
		}

		@Override
		public IStatus run(IProgressMonitor monitor) {
			// An already open connection skips the handshake and the CPU model reset, and goes
			// straight to OK.
			if (!telnet.isConnect()) {
				if (!telnet.connect() || !telnet.isTelnetClientConnected() ) {
					Display.getDefault().asyncExec(new Runnable() {
						@Override
						public void run() {
							MessageDialog.openWarning(getShell(), ActionMessages.CCOCD_NOT_CONNECT_TITLE, ActionMessages.CCOCD_NOT_CONNECT_MESSAGE);
						}
					});
					// These static flags report the connection state to the view. The TIMEOUT path
					// below leaves them unchanged.
					JtagTelnetCommView.telnetInvalid = true;
					JtagTelnetCommView.connectChecked = true;
					return Status.CANCEL_STATUS;
				} 
				// readUntil returning "TIMEOUT" is treated as the server rejecting the session,
				// and the half-open connection is closed.
				if ("TIMEOUT".equals(telnet.readUntil())) {
					Display.getDefault().asyncExec(new Runnable() {
						@Override
						public void run() {
							MessageDialog.openWarning(getShell(), ActionMessages.TELNET_REJECTED_TITLE, ActionMessages.TELNET_REJECTED_MESSAGE);
						}
					});
					telnet.disconnect();
					return Status.CANCEL_STATUS;
				}
				setCurrentCPUModel();
			} 
			JtagTelnetCommView.telnetInvalid = false;
			JtagTelnetCommView.connectChecked = true;
			return Status.OK_STATUS;
		}
		
		@Override
		protected void canceling() {
			super.canceling();
			// Reports CANCEL at once instead of waiting for the blocking telnet call to return.
			done(Status.CANCEL_STATUS);
		}
	}
	
	/*
	 * 由于显示时，要判断选择类型和格式，所以显示时需要在UI线程中进行。
	 */
	private final class WriteToViewerJob extends Job {
		
		public WriteToViewerJob(String name) {
			super(name);
		}

		@Override
		protected IStatus run(IProgressMonitor monitor) {
			newText = execute();
			// Write commands return no memory dump, so their replies are not parsed or displayed.
			if (!isWriteResult(newText)) {
				ArrayList<Result> results = parseResult(newText);
				for (Result result : results) {
					display(result);
				}
			}
			return Status.OK_STATUS;
		}
		
		private void display(final Result result) {
			// 查询包含返回的地址和类型，将其与用户输入格式比较判断显示结果
			Display.getDefault().asyncExec(new Runnable() {

				@Override
				public void run() {
//					査询：全部刷新
					if (!isWriteAction) {
						// Every row is checked against the result, so several rows with the same
						// address and type all get updated.
						for (TableItem item : queryTable.getItems()) {
							JtagTelnetCommView.TableItemControls control = tableControls.get(item);
							//地址
							String addr = control.edtAddr.getText();
							//类型
							String type = control.cbType.getText();
							logger.info(LOG_TAG, "addr=" + addr + "    result.address=" + result.address + "   type=" + type + "   result.type=" + result.type + "  result.value=" + result.value);
							if (result.address.equals(addr) && result.type.equals(type)){
								logger.info(LOG_TAG, addr + "  " + type);
								String hexValue = result.value;
								String optValue = null;
								int format = control.cbFormat.getSelectionIndex();
								switch (format) {
								case OPT_FORMAT_HEX:
									optValue = "0x" + hexValue;
									break;
								case OPT_FORMAT_DEC:
									// BigInteger.intValue keeps the low 32 bits, so "ffffffff"
									// shows as -1 rather than 4294967295.
									BigInteger bi =new BigInteger(hexValue, 16); 
									optValue = String.valueOf(bi.intValue());
									break;
								case OPT_FORMAT_BIN:
									// Leading zeros are dropped, so "000a" shows as "bit 1010".
									optValue = "bit " + Long.toBinaryString(Long.valueOf(hexValue, 16));
									break;
								case OPT_FORMAT_FLOAT:
									optValue = hex2Float(hexValue);
									break;
								}
								// The raw hex is kept on the row alongside the formatted text
								// shown in the field.
								control.hexValue = hexValue;
								control.edtValue.setText(optValue);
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
	
	private void setCurrentCPUModel() {
		currentCPUModel = CCoreCPUModel.C0;
		TelnetAction.setCurrentCPUModel();
	}
	
	public static CCoreCPUModel getCurrentCPUModel() {
		return currentCPUModel;
	}
	
	protected  abstract String  execute() ;

	public  Shell getShell() {
		return Display.getCurrent() == null ? Display.getDefault().getActiveShell() : Display.getCurrent().getActiveShell();
	}
	
//	mdw 0x21c00000 1 
//	0x21c00000: a2410022
//	mdh 0x21c00000 2	//0x82410022
//	0x21c00000: 0022
//	0x21c00002: 8241
//	mdb 0x21c00000 4	//0x00 0x22 0x41 0x82
//	0x21c00000: 22 41 00 82
	private ArrayList<Result> parseResult(String res) {
		logger.info(LOG_TAG, "res=" + res);
		ArrayList<Result> results = new ArrayList<Result>();
		// The reply is expected to start with the echoed command line and then have address:
		// values lines. data[2] is read for logging, so at least three lines must be present.
		String[] data = res.split("\n");
		//第一行获取类型
		String[] cmdAndAddr = data[0].trim().split(SPACE);
		int type = 0;
		if (cmdAndAddr[0].equals("mdw")) {
			type = 0;
		} else if (cmdAndAddr[0].equals("mdh")) {
			type = 1;
		} else if (cmdAndAddr[0].equals("mdb")) {
			type = 2;
		}
		//第二行获取地址
		String[] addrAndValue = data[1].split(":");
		// The hex address is parsed as long and narrowed to int, so addresses above 0x7fffffff
		// become negative ints but keep their 32 bits.
		int addr = (int) Long.parseLong(addrAndValue[0].trim().replace("0x", ""), 16);

		String valuesStr = addrAndValue[1].trim();
		int dataSize = data.length;
		logger.info(LOG_TAG, "dataSize=" + dataSize);
		logger.info(LOG_TAG, "data[2]=" + data[2]);
		if (dataSize > 3) {
			for (int i = 2; i <= dataSize-3+1  ; i++) {
				//第3~N行获取值
				String[] extraAddrAndValue = data[i].split(":");
				String extraValuesStr = extraAddrAndValue[1].trim();
				valuesStr = valuesStr +' '+ extraValuesStr ;
			}
		} 
		logger.info(LOG_TAG, "valuesStr=" + valuesStr);
		String[] values = valuesStr.split(SPACE);
		// Several values get consecutive addresses stepped by element size. For "mdb 0x21c00000 4"
		// and "0x21c00000: 22 41 00 82" this gives four Byte results at 0x21c00000 through
		// 0x21c00003.
		if (1 != values.length) {
			for (String v : values) {
				Result r = new Result();
				r.value = v;
				if (type == 0) {
					r.type = "Word";
				} else if (1 == type) {
					r.type =  "HalfWord";
				} else if (2 == type) {
					r.type =  "Byte";
				}
				r.address = getFullAddr(addr);
				if (type == 0) {
					addr += 4;
				} else if (1 == type) {
					addr += 2;
				} else if (2 == type) {
					addr += 1;
				}
				results.add(r);
			}
		} else {
			Result r = new Result();
			r.value = valuesStr;
			if (type == 0) {
				r.type = "Word";
			} else if (1 == type) {
				r.type =  "HalfWord";
			} else if (2 == type) {
				r.type =  "Byte";
			}
			// A single value keeps the address text exactly as the server printed it, rather than
			// going through getFullAddr.
			r.address = addrAndValue[0].trim();
			results.add(r);
		}
		
		logger.info(LOG_TAG, "results.size()=" + results.size());
		return results; 
	}
	
	private String getFullAddr(int addr) {
		String initAddrStr = "0x00000000";
		String addrStr = Integer.toHexString(addr);
		// Left-pads the hex to 8 digits after "0x". For example, 0x4 becomes "0x0000000" plus "4",
		// which is "0x00000004". Negative ints already give 8 hex digits, so only "0x" is kept.
		String fullAddr = initAddrStr.substring(0, initAddrStr.length() - addrStr.length()).concat(addrStr);
		return fullAddr;
	}
	
	class Result {
		String address; 
		String type;
		String value;
	}
	
	private String getAbsHexStr(String hexStr) {
		if (hexStr == null) {
			return null;
		}
		// Clears the sign bit by mapping a leading digit from 8 to F to '-' plus that digit minus
		// 8. For example, "C0400000" becomes "-40400000". Digits 0 to 7 are left unchanged. An
		// empty string throws on charAt.
		char first = hexStr.charAt(0);
		String newValue = first + "";
		if (first == '8') {
			newValue = "-0";
		} else if (first == '9') {
			newValue = "-1";
		} else if ((first == 'A') || (first == 'a')) {
			newValue = "-2";
		} else if ((first == 'B') || (first == 'b')) {
			newValue = "-3";
		} else if ((first == 'C') || (first == 'c')) {
			newValue = "-4";
		} else if ((first == 'D') || (first == 'd')) {
			newValue = "-5";
		} else if ((first == 'E') || (first == 'e')) {
			newValue = "-6";
		} else if ((first == 'F') || (first == 'f')) {
			newValue = "-7";
		}
		return newValue + hexStr.substring(1);
	}

	/**
	 * 必须传入8位16进制值
	 */
	private String hex2Float(String hexStr) {
		boolean isNegative = false;
		// 斩首
		String absHexStr = getAbsHexStr(hexStr).trim();
		if ('-' == absHexStr.charAt(0)) {
			isNegative = true;
			absHexStr = absHexStr.substring(1);
		}
		
		// 将“int32的二进制”复原成“浮点二进制”， 再将“浮点二进制”解析为浮点数
		float value = Float.intBitsToFloat(Integer.valueOf(absHexStr, 16));
		String floatStr = String.valueOf(value);
		if (isNegative) {
			floatStr = '-' + floatStr;
		}
		return floatStr;
	}

	private boolean isWriteResult(String result) {
		if (result == null) {
			return false;
		}
		// Any occurrence of mww, mwh or mwb anywhere in the reply counts, not just in the first
		// token.
		if (result.contains("mww") || result.contains("mwh") || result.contains("mwb")) {
			return true;
		}
		return false;
	}
	
}
