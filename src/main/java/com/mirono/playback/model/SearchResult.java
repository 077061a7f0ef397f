/*
 * A plain bean for one results page: the program list is stored by reference, and both page
 * numbers stay 0 until set.
 */
package com.mirono.playback.model;

import java.util.List;

/**
 * One page of search results with the page count.
 */
public class SearchResult {
	private List<ProgramItem> programList;
	private int currentPage;
	private int totalPage;

	public List<ProgramItem> getProgramList() {
		return programList;
	}

	public void setProgramList(List<ProgramItem> programList) {
		this.programList = programList;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

}
