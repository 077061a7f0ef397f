/*
 * A plain bean grouping a header with a list of terminal reports and a count. As with the
 * page-event batch, the count is stored apart from the list, and the list is kept by reference.
 */
package com.mirono.statistics.bean;

import java.util.List;

/**
 * A batch of terminal reports under one header.
 */
public class TeriminalInfoMessageArrayBean {
	private HeaderBean headerBean;
	private List<TerminalInfoMessageBean> terminalInfoMessageBeanList;
	private int count;

	public HeaderBean getHeaderBean() {
		return headerBean;
	}

	public void setHeaderBean(HeaderBean headerBean) {
		this.headerBean = headerBean;
	}

	public List<TerminalInfoMessageBean> getTerminalInfoMessageBeanList() {
		return terminalInfoMessageBeanList;
	}

	public void setTerminalInfoMessageBeanList(List<TerminalInfoMessageBean> terminalInfoMessageBeanList) {
		this.terminalInfoMessageBeanList = terminalInfoMessageBeanList;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
