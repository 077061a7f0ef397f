/*
 * Pairs one date string with the program list a parser attaches when the date's set opens and
 * fills afterwards.
 */
package com.mirono.playback.model;

import java.util.List;

public class DateItem {
	private String date;
	private List<ProgramItem> programList;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public List<ProgramItem> getProgramList() {
		return programList;
	}

	public void setProgramList(List<ProgramItem> programList) {
		this.programList = programList;
	}

}
