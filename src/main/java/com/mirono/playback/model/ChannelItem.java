/*
 * A plain bean with getters and setters only; every field is null until its setter is called.
 */
package com.mirono.playback.model;

import java.util.List;

/**
 * One channel of the guide with its dates.
 */
public class ChannelItem {
	private String channelId;
	private String channelName;
	/**
	 * Kept by reference: the setter stores the caller's list, so later changes to that list show
	 * here.
	 */
	private List<DateItem> dateList;

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public List<DateItem> getDateList() {
		return dateList;
	}

	public void setDateList(List<DateItem> dateList) {
		this.dateList = dateList;
	}

}
