/*
 * A plain bean of six strings, each null until its setter runs; status is compared as text, so an
 * unset status is null rather than "1".
 */
package com.mirono.playback.model;

/**
 * The user the auth daemon or the config names; status "1" from the daemon means no user.
 */
public class User {
	private String status;
	private String uid;
	private String hid;
	private String oemid;
	private String sid;
	/**
	 * Nothing here derives one field from another; whoever builds the object decides which fields
	 * are filled.
	 */
	private String portal;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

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

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getPortal() {
		return portal;
	}

	public void setPortal(String portal) {
		this.portal = portal;
	}

}
