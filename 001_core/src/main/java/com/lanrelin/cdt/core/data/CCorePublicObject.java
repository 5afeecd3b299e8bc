package com.lanrelin.cdt.core.data;

/**
 * State shared by the IDE's dialogs and actions: the chosen CPU model and branch. The defaults
 * are the C0 model and its first branch, the entries the choice dialogs preselect.
 */
public class CCorePublicObject {

	private static final CCorePublicObject INSTANCE = new CCorePublicObject();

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
}
