/*
 * Holds the IDE's shared selections (CPU model, branch and a build-configuration flag) in one
 * instance for the whole process, and turns suite-relative paths into file paths. Every path
 * getter goes through suiteFile, which reads the ccore_suite_path environment variable on each
 * call instead of keeping it. Without that variable, paths are relative to the working folder. The
 * tool-chain PATH getters end in the platform's list separator, so their results can be joined one
 * after another.
 */
package com.lanrelin.cdt.core.data;

import com.lanrelin.cdt.core.util.OSUtil;

import java.io.File;

/**
 * State shared by the IDE's dialogs and actions: the chosen CPU model and branch. The defaults
 * are the C0 model and its first branch, the entries the choice dialogs preselect. It also knows
 * where the suite's files are: all under the folder named by the environment variable
 * ccore_suite_path.
 */
public class CCorePublicObject {

	/**
	 * Created when the class loads; getDefault always returns this same object, so every caller
	 * reads and writes the same selections.
	 */
	private static final CCorePublicObject INSTANCE = new CCorePublicObject();

	/**
	 * Starts at C0 to match the branch default below; setCpuModel leaves branchModel unchanged, so
	 * set both when the model changes.
	 */
	private CCoreCPUModel cpuModel = CCoreCPUModel.C0;

	/** One of the branch enums of CCoreCPUModel. */
	private Object branchModel = CCoreCPUModel.c0Branch.C001;

	private boolean openWithBuildConfig;

	public static CCorePublicObject getDefault() {
		return INSTANCE;
	}

	public CCoreCPUModel getCpuModel() {
		return cpuModel;
	}

	public void setCpuModel(CCoreCPUModel cpuModel) {
		this.cpuModel = cpuModel;
	}

	public Object getBranchModel() {
		return branchModel;
	}

	public void setBranchModel(Object branchModel) {
		this.branchModel = branchModel;
	}

	public void setOpenWithBuildConfig(boolean openWithBuildConfig) {
		this.openWithBuildConfig = openWithBuildConfig;
	}

	/** A file of the suite, from its relative path; the working folder without ccore_suite_path. */
	private static String suiteFile(String relativePath) {
		String suite = OSUtil.getEnvVarValue("ccore_suite_path");
		// Example on Windows: with ccore_suite_path set to D:\suite, suiteFile("eflash/C0") gives
		// D:\suite\eflash\C0, because File converts the separators; with the variable unset it
		// gives .\eflash\C0.
		return new File(suite == null ? "." : suite, relativePath).getPath();
	}

	public String getC0EflashConfigDir() {
		return suiteFile("eflash/C0");
	}

	public String getC2000EflashConfigDir() {
		return suiteFile("eflash/C2000");
	}

	public String getC8000EflashConfigDir() {
		return suiteFile("eflash/C8000");
	}

	public String getC9000EflashConfigDir() {
		return suiteFile("eflash/C9000");
	}

	public String getC0EflashConfigTemplate() {
		return suiteFile("eflash/templates/C0.xml");
	}

	public String getC2000EflashConfigTemplate() {
		return suiteFile("eflash/templates/C2000.xml");
	}

	public String getC8000EflashConfigTemplate() {
		return suiteFile("eflash/templates/C8000.xml");
	}

	public String getC9000EflashConfigTemplate() {
		return suiteFile("eflash/templates/C9000.xml");
	}

	public String getC001_ELFFile() {
		return suiteFile(CCoreMessages.C001_ELF_FILE);
	}

	public String getC001_TCLFile() {
		return suiteFile(CCoreMessages.C001_TCL_FILE);
	}

	/** The data file the eflash settings start with. */
	public String getEflashDataFile() {
		return suiteFile("eflash/data/sample.bin");
	}

	/** The flash algorithm ELF the eflash settings start with. */
	public String getEflashElfFile() {
		// Returns the same path as getC001_ELFFile, so the eflash defaults start from the C001 ELF
		// file.
		return getC001_ELFFile();
	}

	public String getFlashEraseTclFile() {
		return suiteFile("eflash/erase.tcl");
	}

	/** The CCocd configuration file of each chip, rewritten by the CCocd configuration dialog. */
	public String getCCocdConfig4C0() {
		return suiteFile("ccocd/c0.cfg");
	}

	public String getCCocdConfig4C2000() {
		return suiteFile("ccocd/c2000.cfg");
	}

	public String getCCocdConfig4C8000() {
		return suiteFile("ccocd/c8000.cfg");
	}

	public String getCCocdConfig4C9000() {
		return suiteFile("ccocd/c9000.cfg");
	}

	/** The tool-chain console's batch file. */
	public String getCmdPath() {
		return suiteFile("console/ccore_console.bat");
	}

	/** The tool-chain bin folders, each ending with the list separator of a "set PATH=" line. */
	public String getToolChainBinPath() {
		// Example on Windows: D:\suite\toolchain\bin; with the trailing separator, so the three
		// bin getters can be concatenated into one PATH value.
		return suiteFile("toolchain/bin") + File.pathSeparator;
	}

	public String getToolChainElfBinPath() {
		return suiteFile("toolchain/elf/bin") + File.pathSeparator;
	}

	public String getToolChainPowerPcElfBinPath() {
		return suiteFile("toolchain/powerpc-elf/bin") + File.pathSeparator;
	}
}
