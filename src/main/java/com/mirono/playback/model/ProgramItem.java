/*
 * A plain bean of six strings, all null until set. The times are kept as text, so any arithmetic
 * on them means parsing with the class comment's pattern first, e.g. through DateUtil.string2Msec.
 */
package com.mirono.playback.model;

/**
 * One program: times are "yyyy-MM-dd kk:mm:ss"; search and recommendation results also name their channel.
 */
public class ProgramItem {
	private String programId;
	private String programName;
	private String startTime;
	private String endTime;
	/**
	 * channelId and channelName stay null for items that do not come with their channel.
	 */
	private String channelId;
	private String channelName;

	public void setProgramId(String programId) {
		this.programId = programId;
	}

	public String getProgramName() {
		return programName;
	}

	public void setProgramName(String programName) {
		this.programName = programName;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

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

}
