/*
 * Programs embedded flash by writing a Tcl script into the workspace metadata area and sending
 * "script <path>" over telnet. createPopupDialog picks a branch and CPU model, checks that the
 * branch's flash config file exists, then opens EFlashProgramDialog. The branch and model are held
 * in static fields shared by all instances and settable through setBranchName. execute builds the
 * script from that dialog's fields through generateC001FilesWithOtherCmd. If the config is absent
 * or the dialog returns code 2, the stored branch is cleared and run() is called again.
 */
package com.lanrelin.cdt.ui.action;

import com.lanrelin.cdt.core.data.CCoreCPUModel;
import com.lanrelin.cdt.core.data.CCorePublicObject;
import com.lanrelin.cdt.ui.dialog.CPUBranchChoicedFlashDialog;
import com.lanrelin.cdt.ui.dialog.EFlashProgramDialog;

import java.io.File;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.osgi.service.datalocation.Location;

public class EFlashProgramActionForInternal extends TelnetAction {

	/**
	 * These are tokens in the generated script; COMMAND_PREFIX also starts the telnet command that
	 * runs the script.
	 */
	public static final String COMMAND_PREFIX = "script";
	public static final String COMMAND_LOAD_IMAGE = "load_image";
	public static final String COMMAND_VERIFY_IMAGE = "verify_image";
	public static final String COMMAND_EFLASH = "eflash";

	/**
	 * Lines are joined with "\n" on every host, and each appended command has NEWLINE on both
	 * sides, so commands are separated by blank lines.
	 */
	public static final String NEWLINE = "\n";
	public static final String SPACE = " ";

	/**
	 * Names of the copied ELF and the generated script inside this plugin's folder under the
	 * workspace .metadata/.plugins directory.
	 */
	public static final String FILENAME_DEST_EFLASH_ELF = "eflash.elf";
	public static final String FILENAME_DEST_EFLASH_TCL = "eflash.tcl";

	/**
	 * These are static, so the chosen branch and model outlast one instance and one run; the
	 * choice dialog appears only while branchName is null.
	 */
	private static String branchName;
	private static CCoreCPUModel coreCPUModel;
	private EFlashProgramDialog programDialog;
	private CPUBranchChoicedFlashDialog choiceDialog;

	@Override
	protected boolean createPopupDialog() {
		if (branchName == null) {
			choiceDialog = new CPUBranchChoicedFlashDialog(getShell());
			int i = choiceDialog.open();
			if (i == Dialog.CANCEL) {
				return false;
			}
			branchName = choiceDialog.getBranchName();
			// The model is stored before createEflashDialog, which uses it to pick the config
			// directory.
			coreCPUModel = choiceDialog.getCPUModel();
			return createEflashDialog();
		} else {
			return createEflashDialog();
		}
	}

	private boolean createEflashDialog() {
		// A missing config file resets the branch and calls run() again; this call returns false.
		// Example: branch "X" gives "<config dir>/flash_conf_X.xml".
		String confFile = this.getCpuConfigFile(branchName);
		File f = new File(confFile);
		boolean confExist = f.exists();
		if (!confExist) {
			branchName = null;
			this.run();
			return false;
		}
		programDialog = new EFlashProgramDialog(getShell(), coreCPUModel, branchName, true);
		initEFlashProgramDialog();
		int j = programDialog.open();
		if (j == Dialog.CANCEL) {
			return false;
		} else if (j == 2) {
			branchName = null;
			this.run();
			return false;
		} else {
			return true;
		}
	}

	@Override
	protected String execute() {
		return executeOneCommand();
	}

	/**
	 * 命令
	 *
	 * @Title: executeOneCommand
	 * @return String
	 */
	private String executeOneCommand() {

		File destElfFile = null;
		File destTclFile = null;

		Location instanceLoc = Platform.getInstanceLocation();
		// File drops the slash before a Windows drive ("/C:/ws/" gives C:\ws), giving
		// "C:\ws\.metadata\.plugins\com.lanrelin.cdt.ui\eflash.tcl".
		String path = new File(instanceLoc.getURL().getPath(), ".metadata" + File.separator + ".plugins").getPath() + File.separator;
		// Example: with the path above, the ELF goes to
		// C:\ws\.metadata\.plugins\com.lanrelin.cdt.ui\eflash.elf; FileUtils.copyFile creates the
		// plugin folder if it does not exist.
		String destElfPath = getConcatString(path, "com.lanrelin.cdt.ui", File.separator, FILENAME_DEST_EFLASH_ELF);
		String destTclPath = getConcatString(path, "com.lanrelin.cdt.ui", File.separator, FILENAME_DEST_EFLASH_TCL);

		destElfFile = new File(destElfPath);
		destTclFile = new File(destTclPath);

		// When the script can't be written, the error is shown instead of sending the script
		// command.
		try {
			// The two address strings are used only when the dialog's use-default option is set;
			// otherwise the dialog's own addresses replace them.
			generateC001FilesWithOtherCmd(CCorePublicObject.getDefault().getC001_ELFFile(),
					CCorePublicObject.getDefault().getC001_TCLFile(), destElfFile, destTclFile,
					"0x00001000", "0x20001000");
		} catch (Exception e) {
			e.printStackTrace();
			return e.getMessage();
		}

		StringBuffer command = new StringBuffer();
		command.append(COMMAND_PREFIX);
		command.append(SPACE);
		// Quotes the path and turns backslashes into slashes, e.g. script
		// "C:/ws/.metadata/.plugins/com.lanrelin.cdt.ui/eflash.tcl".
		command.append(getLinuxPath("\"" + destTclPath + "\""));
		return telnet.sendCommand(command.toString());
	}

	/**
	 * Builds the same script as generateC001Files from stream sources, without the erase step. A
	 * failure is printed and the method returns normally, leaving whatever part of the script was
	 * written.
	 */
	private void generateCCRC8001Files(InputStream srcElfFile, InputStream srcTclFile, File destElfFile,
			File destTclFile, String dynamicCodeAddr, String dataBufferAddr) {
		try {
			FileUtils.copyInputStreamToFile(srcTclFile, destTclFile);
			if (programDialog.isUseDefault()) {
				FileUtils.copyInputStreamToFile(srcElfFile, destElfFile);
				FileUtils.writeStringToFile(destTclFile,
						getConcatString(NEWLINE, COMMAND_LOAD_IMAGE, SPACE, getLinuxPath(destElfFile.getPath()), NEWLINE),
						true);
			} else {
				dynamicCodeAddr = this.programDialog.getDynamicCodeAddr();
				dataBufferAddr = this.programDialog.getDataBufferAddr();
				writeStringToFile(destTclFile,
						getConcatString(NEWLINE, COMMAND_LOAD_IMAGE, SPACE, getLinuxPath(programDialog.getElffilename()), NEWLINE));
			}
			writeStringToFile(destTclFile, getConcatString(NEWLINE, COMMAND_EFLASH, SPACE,
					getLinuxPath(programDialog.getDataFilename()), SPACE, dynamicCodeAddr, SPACE,
					programDialog.getFlashAddr(), SPACE, dataBufferAddr,
					SPACE, programDialog.getFlashPageSize(), SPACE, programDialog.getParaAddr(), NEWLINE));
			if (programDialog.isVerify()) {
				writeStringToFile(destTclFile,
						getConcatString(NEWLINE, COMMAND_VERIFY_IMAGE, SPACE,
								getLinuxPath(programDialog.getDataFilename()), SPACE, programDialog.getFlashAddr(),
								NEWLINE));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the template over destTclFile, then appends an optional erase script call and a
	 * load_image line for either the copied default ELF or the user's ELF. It then appends the
	 * eflash line and an optional verify_image line. Failures are printed, not thrown.
	 */
	private void generateC001Files(String srcElfFile, String srcTclFile, File destElfFile, File destTclFile,
			String dynamicCodeAddr, String dataBufferAddr) {
		try {
			FileUtils.copyFile(new File(srcTclFile), destTclFile);
			if (programDialog.isEraseEflash()) {
				FileUtils.writeStringToFile(destTclFile,
						getConcatString(NEWLINE, COMMAND_PREFIX, SPACE,
								getLinuxPath(programDialog.getEraseTclFilename()), NEWLINE),
						true);
			}
			if (programDialog.isUseDefault()) {
				FileUtils.copyFile(new File(srcElfFile), destElfFile);
				FileUtils.writeStringToFile(destTclFile,
						getConcatString(NEWLINE, COMMAND_LOAD_IMAGE, SPACE, getLinuxPath(destElfFile.getPath()), NEWLINE),
						true);
			} else {
				dynamicCodeAddr = this.programDialog.getDynamicCodeAddr();
				dataBufferAddr = this.programDialog.getDataBufferAddr();
				writeStringToFile(destTclFile,
						getConcatString(NEWLINE, COMMAND_LOAD_IMAGE, SPACE, getLinuxPath(programDialog.getElffilename()), NEWLINE));
			}
			writeStringToFile(destTclFile, getConcatString(NEWLINE, COMMAND_EFLASH, SPACE,
					getLinuxPath(programDialog.getDataFilename()), SPACE, dynamicCodeAddr, SPACE,
					programDialog.getFlashAddr(), SPACE, dataBufferAddr,
					SPACE, programDialog.getFlashPageSize(), SPACE, programDialog.getParaAddr(), NEWLINE));
			if (programDialog.isVerify()) {
				writeStringToFile(destTclFile,
						getConcatString(NEWLINE, COMMAND_VERIFY_IMAGE, SPACE,
								getLinuxPath(programDialog.getDataFilename()), SPACE, programDialog.getFlashAddr(),
								NEWLINE));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 通过拼写命令的方式生成flash文件命令
	 * 
	 * @Title: generateC001FilesWithOtherCmd
	 * @param srcElfFile
	 * @param srcTclFile
	 * @param destElfFile
	 * @param destTclFile
	 * @param dynamicCodeAddr
	 * @param dataBufferAddr
	 */
	private void generateC001FilesWithOtherCmd(String srcElfFile, String srcTclFile, File destElfFile, File destTclFile,
			String dynamicCodeAddr, String dataBufferAddr) {

		// Writes the same script as generateC001Files, framed by the dialog's before-load and
		// after-load commands. Example with defaults and verify on: the template lines, the before
		// command, then load_image .../eflash.elf. Next come eflash <data file> 0x00001000 <flash
		// addr> 0x20001000 <page size> <para addr>, then verify_image <data file> <flash addr>,
		// and last the after command.
		String beforeLoadCmd = this.programDialog.getCmdBeforeLoad();
		String afterLoadCmd = this.programDialog.getCmdAfterLoad();

		try {
			// copyFile overwrites any script from an earlier run, so every run starts from the
			// template.
			FileUtils.copyFile(new File(srcTclFile), destTclFile);
			FileUtils.writeStringToFile(destTclFile, NEWLINE + beforeLoadCmd + NEWLINE, true);

			if (programDialog.isEraseEflash()) {
				FileUtils.writeStringToFile(destTclFile,
						getConcatString(NEWLINE, COMMAND_PREFIX, SPACE,
								getLinuxPath(programDialog.getEraseTclFilename()), NEWLINE),
						true);
			}
			if (programDialog.isUseDefault()) {
				FileUtils.copyFile(new File(srcElfFile), destElfFile);
				FileUtils.writeStringToFile(destTclFile,
						getConcatString(NEWLINE, COMMAND_LOAD_IMAGE, SPACE, getLinuxPath(destElfFile.getPath()), NEWLINE),
						true);
			} else {
				// The dialog's addresses replace the parameters only on this branch; the
				// use-default branch keeps the values passed in.
				dynamicCodeAddr = this.programDialog.getDynamicCodeAddr();
				dataBufferAddr = this.programDialog.getDataBufferAddr();
				writeStringToFile(destTclFile,
						getConcatString(NEWLINE, COMMAND_LOAD_IMAGE, SPACE, getLinuxPath(programDialog.getElffilename()), NEWLINE));
			}
			writeStringToFile(destTclFile, getConcatString(NEWLINE, COMMAND_EFLASH, SPACE,
					getLinuxPath(programDialog.getDataFilename()), SPACE, dynamicCodeAddr, SPACE,
					programDialog.getFlashAddr(), SPACE, dataBufferAddr,
					SPACE, programDialog.getFlashPageSize(), SPACE, programDialog.getParaAddr(), NEWLINE));
			if (programDialog.isVerify()) {
				writeStringToFile(destTclFile,
						getConcatString(NEWLINE, COMMAND_VERIFY_IMAGE, SPACE,
								getLinuxPath(programDialog.getDataFilename()), SPACE, programDialog.getFlashAddr(),
								NEWLINE));
			}

			FileUtils.writeStringToFile(destTclFile, NEWLINE + afterLoadCmd + NEWLINE, true);
		} catch (Exception e) {
			// Wrapped unchecked so executeOneCommand can catch it and return the message instead
			// of sending the script command.
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/**
	 * 拼接字符串
	 *
	 * @Title: getConcatString
	 * @param strs
	 * @return
	 */
	private String getConcatString(String... strs) {
		// A null element is appended as the text "null"; for example, ("a", null) gives "anull".
		StringBuffer sb = new StringBuffer();
		for (String str : strs) {
			sb.append(str);
		}
		return sb.toString();
	}

	/**
	 * 转换为开发版使用的路径
	 *
	 * @Title: getLinuxPath
	 * @param path
	 * @return String
	 */
	private String getLinuxPath(String path) {
		// Null passes through; otherwise every backslash becomes a slash, e.g. "C:\img\a.bin"
		// gives "C:/img/a.bin".
		if (path == null) {
			return path;
		}
		return path.replace("\\", "/");
	}

	private void writeStringToFile(File destFile, String append) throws Exception {

		// Appends in UTF-8, creating the file if it does not exist.
		FileUtils.writeStringToFile(destFile, append, "UTF-8", true);
	}

	private void initEFlashProgramDialog() {

	}

	/**
	 * Passing null makes the next createPopupDialog show the choice dialog again; the stored CPU
	 * model is left unchanged.
	 */
	public static void setBranchName(String branchName) {
		EFlashProgramActionForInternal.branchName = branchName;
	}

	private String getCpuConfigFile(String branchName) {
		String dir = getCurrentDir(coreCPUModel);
		return dir + File.separator + "flash_conf_" + branchName + ".xml";
	}

	private String getCurrentDir(CCoreCPUModel coreCPUModel) {
		// Starts from the C0 directory. Any other model uses that directory, including null when a
		// branch was set through setBranchName before any choice.
		String dir = CCorePublicObject.getDefault().getC0EflashConfigDir();
		if (CCoreCPUModel.C0 == coreCPUModel) {
			dir = CCorePublicObject.getDefault().getC0EflashConfigDir();
		} else if (CCoreCPUModel.C2000 == coreCPUModel) {
			dir = CCorePublicObject.getDefault().getC2000EflashConfigDir();
		} else if (CCoreCPUModel.C8000 == coreCPUModel) {
			dir = CCorePublicObject.getDefault().getC8000EflashConfigDir();
		} else if (CCoreCPUModel.C9000 == coreCPUModel) {
			dir = CCorePublicObject.getDefault().getC9000EflashConfigDir();
		}
		return dir;
	}
}
