/*
 * A plain bean of ten strings describing one page event, each null until its setter runs. Even
 * page numbers are held as text, so no parsing or range check happens here.
 */
package com.mirono.statistics.bean;

/**
 * One page event of the EPG: where the focus was and what the user did.
 */
public class PageMessageBean {
	private String epgid;
	private String pagetype;
	private String moduletype;
	private String focustype;
	private String focusid;
	private String action;
	/**
	 * Text, not a number: a page number arrives and leaves as the exact string the caller gave.
	 */
	private String pagenum;
	private String midlist;
	private String input;
	/**
	 * input and input2 are independent fields; setting one leaves the other as it was.
	 */
	private String input2;

	public String getEpgid() {
		return epgid;
	}

	public void setEpgid(String epgid) {
		this.epgid = epgid;
	}

	public String getPagetype() {
		return pagetype;
	}

	public void setPagetype(String pagetype) {
		this.pagetype = pagetype;
	}

	public String getModuletype() {
		return moduletype;
	}

	public void setModuletype(String moduletype) {
		this.moduletype = moduletype;
	}

	public String getFocustype() {
		return focustype;
	}

	public void setFocustype(String focustype) {
		this.focustype = focustype;
	}

	public String getFocusid() {
		return focusid;
	}

	public void setFocusid(String focusid) {
		this.focusid = focusid;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getPagenum() {
		return pagenum;
	}

	public void setPagenum(String pagenum) {
		this.pagenum = pagenum;
	}

	public String getMidlist() {
		return midlist;
	}

	public void setMidlist(String midlist) {
		this.midlist = midlist;
	}

	public String getInput() {
		return input;
	}

	public void setInput(String input) {
		this.input = input;
	}

	public String getInput2() {
		return input2;
	}

	public void setInput2(String input2) {
		this.input2 = input2;
	}

}
