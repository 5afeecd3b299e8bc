/*
 * Holds one flash configuration's settings as plain properties. ChipConfigParser fills it from XML
 * and writes it back, one element per property of the same name. Address, size, path and command
 * values stay as the text found in the file; nothing here parses or checks them. Booleans start as
 * false and strings as empty, so a new bean matches what the parser returns for a file it can't
 * read.
 */
package com.lanrelin.cdt.core.util.xml;

/**
 * The eflash settings of one flash configuration file (flash_conf_<name>.xml). Strings are never
 * null: an absent value is empty.
 */
public class ChipConfigBean {

	/**
	 * Written to XML as "true" or "false"; the parser reads any text but "true" (in any case) as
	 * false.
	 */
	private boolean eraseFlash;
	/**
	 * The setters accept null as given; the parser only ever passes non-null text, and
	 * ChipConfigParser.add writes a null as an empty element.
	 */
	private String eraseTclFilePath = "";
	private boolean flashInDefault;
	private String loadImagePath = "";
	/**
	 * The address fields hold text as the user or the file gave it, with or without a 0x prefix;
	 * no number is kept here.
	 */
	private String dynamicCodeAddress = "";
	private String flashAddress = "";
	private String dataBufferAddress = "";
	private String flashPageSize = "";
	private String parameterAddress = "";
	private String eflashPath = "";
	private boolean verifyImageEnable;
	private String verifyImagePath = "";
	/**
	 * The before-load and after-load commands are kept as free text and written back unchanged.
	 */
	private String beforeLoadCmd = "";
	private String afterLoadCmd = "";

	public boolean isEraseFlash() {
		return eraseFlash;
	}

	public void setEraseFlash(boolean eraseFlash) {
		this.eraseFlash = eraseFlash;
	}

	public String getEraseTclFilePath() {
		return eraseTclFilePath;
	}

	public void setEraseTclFilePath(String eraseTclFilePath) {
		this.eraseTclFilePath = eraseTclFilePath;
	}

	public boolean isFlashInDefault() {
		return flashInDefault;
	}

	public void setFlashInDefault(boolean flashInDefault) {
		this.flashInDefault = flashInDefault;
	}

	public String getLoadImagePath() {
		return loadImagePath;
	}

	public void setLoadImagePath(String loadImagePath) {
		this.loadImagePath = loadImagePath;
	}

	public String getDynamicCodeAddress() {
		return dynamicCodeAddress;
	}

	public void setDynamicCodeAddress(String dynamicCodeAddress) {
		this.dynamicCodeAddress = dynamicCodeAddress;
	}

	public String getFlashAddress() {
		return flashAddress;
	}

	public void setFlashAddress(String flashAddress) {
		this.flashAddress = flashAddress;
	}

	public String getDataBufferAddress() {
		return dataBufferAddress;
	}

	public void setDataBufferAddress(String dataBufferAddress) {
		this.dataBufferAddress = dataBufferAddress;
	}

	public String getFlashPageSize() {
		return flashPageSize;
	}

	public void setFlashPageSize(String flashPageSize) {
		this.flashPageSize = flashPageSize;
	}

	public String getParameterAddress() {
		return parameterAddress;
	}

	public void setParameterAddress(String parameterAddress) {
		this.parameterAddress = parameterAddress;
	}

	public String getEflashPath() {
		return eflashPath;
	}

	public void setEflashPath(String eflashPath) {
		this.eflashPath = eflashPath;
	}

	public boolean isVerifyImageEnable() {
		return verifyImageEnable;
	}

	public void setVerifyImageEnable(boolean verifyImageEnable) {
		this.verifyImageEnable = verifyImageEnable;
	}

	public String getVerifyImagePath() {
		return verifyImagePath;
	}

	public void setVerifyImagePath(String verifyImagePath) {
		this.verifyImagePath = verifyImagePath;
	}

	public String getBeforeLoadCmd() {
		return beforeLoadCmd;
	}

	public void setBeforeLoadCmd(String beforeLoadCmd) {
		this.beforeLoadCmd = beforeLoadCmd;
	}

	public String getAfterLoadCmd() {
		return afterLoadCmd;
	}

	public void setAfterLoadCmd(String afterLoadCmd) {
		this.afterLoadCmd = afterLoadCmd;
	}

	/**
	 * Lists every field in declaration order, for logs; an empty string shows as nothing after its
	 * "=".
	 */
	public String toString() {
		return "ChipConfigBean[" + "eraseFlash=" + eraseFlash + ", eraseTclFilePath=" + eraseTclFilePath + ", flashInDefault=" + flashInDefault
				+ ", loadImagePath=" + loadImagePath + ", dynamicCodeAddress=" + dynamicCodeAddress + ", flashAddress=" + flashAddress
				+ ", dataBufferAddress=" + dataBufferAddress + ", flashPageSize=" + flashPageSize + ", parameterAddress=" + parameterAddress
				+ ", eflashPath=" + eflashPath + ", verifyImageEnable=" + verifyImageEnable + ", verifyImagePath=" + verifyImagePath
				+ ", beforeLoadCmd=" + beforeLoadCmd + ", afterLoadCmd=" + afterLoadCmd + "]";
	}
}
