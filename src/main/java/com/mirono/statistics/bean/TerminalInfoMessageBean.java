/*
 * A plain bean of ten strings and an int describing one terminal report, all set one by one with
 * no checks. messageType defaults to 0, which matches neither kind in the class comment, so a
 * report needs it set explicitly.
 */
package com.mirono.statistics.bean;

/**
 * One terminal report: messageType 1 carries the app info, 2 the terminal configuration.
 */
public class TerminalInfoMessageBean {
	/**
	 * hid, oemid and uid repeat the header's identity fields at report level; the two are set
	 * separately, and nothing keeps them equal.
	 */
	private String hid;
	private String oemid;
	private String uid;
	private String vooleauth;
	private String authcompile;
	private String vooleagent;
	private String agentcompile;
	private String agentlibs;
	/**
	 * A single string field; whatever structure it carries is left to the caller.
	 */
	private String properties;
	private String voolert;
	private int messageType;

	public String getHid() {
		return hid;
	}

	public void setHid(String hid) {
		this.hid = hid;
	}

	public String getOemid() {
		return oemid;
	}

	public void setOemid(String oemid) {
		this.oemid = oemid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getVooleauth() {
		return vooleauth;
	}

	public void setVooleauth(String vooleauth) {
		this.vooleauth = vooleauth;
	}

	public String getAuthcompile() {
		return authcompile;
	}

	public void setAuthcompile(String authcompile) {
		this.authcompile = authcompile;
	}

	public String getVooleagent() {
		return vooleagent;
	}

	public void setVooleagent(String vooleagent) {
		this.vooleagent = vooleagent;
	}

	public String getAgentcompile() {
		return agentcompile;
	}

	public void setAgentcompile(String agentcompile) {
		this.agentcompile = agentcompile;
	}

	public String getAgentlibs() {
		return agentlibs;
	}

	public void setAgentlibs(String agentlibs) {
		this.agentlibs = agentlibs;
	}

	public String getProperties() {
		return properties;
	}

	public void setProperties(String properties) {
		this.properties = properties;
	}

	public String getVoolert() {
		return voolert;
	}

	public void setVoolert(String voolert) {
		this.voolert = voolert;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

}
