// Stand-in for the upgrade library's answer (the real UpAndAu jar is not available here).
package com.mirono.android.client.UpAndAu.model;

/** What the upgrade server offers: the newest version, where to get it, and whether it is forced. */
public class UpdateInfo {

	private final String currentVersion;
	private final String downloadUrl;
	private final String fid;
	private final boolean required;

	public UpdateInfo(String currentVersion, String downloadUrl, String fid, boolean required) {
		this.currentVersion = currentVersion;
		this.downloadUrl = downloadUrl;
		this.fid = fid;
		this.required = required;
	}

	public String getCurrentVersion() {
		return currentVersion;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getFid() {
		return fid;
	}

	public boolean upgradeRequired() {
		return required;
	}
}
