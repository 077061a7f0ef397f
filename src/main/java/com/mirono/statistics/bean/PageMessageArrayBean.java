/*
 * A plain bean grouping a header with a list of page events and a count. The count is set on its
 * own and is not derived from the list's size, so callers must keep the two in step.
 */
package com.mirono.statistics.bean;

import java.util.List;

/**
 * A batch of page events under one header.
 */
public class PageMessageArrayBean {
	private HeaderBean headerBean;
	private List<PageMessageBean> pageMessageBeanList;
	private int count;

	public HeaderBean getHeaderBean() {
		return headerBean;
	}

	public void setHeaderBean(HeaderBean headerBean) {
		this.headerBean = headerBean;
	}

	public List<PageMessageBean> getPageMessageBeanList() {
		return pageMessageBeanList;
	}

	public void setPageMessageBeanList(List<PageMessageBean> pageMessageBeanList) {
		this.pageMessageBeanList = pageMessageBeanList;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
