/*
 * A plain bean pairing the channel list with a time string; both fields are null until set, and
 * the list is stored by reference.
 */
package com.mirono.playback.model;

import java.util.List;

/**
 * The cached channel list with the date of the server's Time attribute.
 */
public class ChannelItemListInfo {
	private String time;
	private List<ChannelItem> channelList;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public List<ChannelItem> getChannelList() {
		return channelList;
	}

	public void setChannelList(List<ChannelItem> channelList) {
		this.channelList = channelList;
	}

}
