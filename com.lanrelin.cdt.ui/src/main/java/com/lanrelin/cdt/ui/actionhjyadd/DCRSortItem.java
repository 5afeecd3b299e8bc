/*
 * Plain holder for one DCR list entry, which the view's DCR table turns into a row; each field
 * stays null until it is set.
 */
package com.lanrelin.cdt.ui.actionhjyadd;

/**
 * One DCR of a DCR register list: its name, address and remark.
 */
public class DCRSortItem {

	private String name;

	private String addr;

	private String remark;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
