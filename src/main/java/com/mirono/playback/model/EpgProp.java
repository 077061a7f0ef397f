/*
 * Holds four strings with plain setters and getters; every field is null until its setter runs,
 * and nothing is checked or derived.
 */
package com.mirono.playback.model;

/**
 * Where the order page lives: the companion app's package and activity, and the page URL.
 */
public class EpgProp {
	private String activity;
	private String pkg;
	private String parameter;
	/**
	 * Stored as given, with no URL validation here.
	 */
	private String epgUrl;

	public String getActivity() {
		return activity;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

	public String getPkg() {
		return pkg;
	}

	public void setPkg(String pkg) {
		this.pkg = pkg;
	}

	public void setParameter(String parameter) {
		this.parameter = parameter;
	}

	public String getEpgUrl() {
		return epgUrl;
	}

	public void setEpgUrl(String epgUrl) {
		this.epgUrl = epgUrl;
	}

}
