/*
 * Plain holder for the status, message and service URLs of one portal reply, filled by the parsers
 * or by TVManager from Config or LocalManager. Every field starts as null, and TVManager saves
 * only the non-null URL entries; it never reads status or message, since UserParser supplies the
 * status it checks.
 */
package com.mirono.playback.model;

public class UrlList {
	private String status;
	private String message;
	private String liveTV;
	private String lunbo;
	private String upgrade;
	private String report;
	private String searchUrl;
	private String recommendProgramUrl;
	private String recommendMoviesUrl;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getLunbo() {
		return lunbo;
	}

	public void setLunbo(String lunbo) {
		this.lunbo = lunbo;
	}

	public String getUpgrade() {
		return upgrade;
	}

	public void setUpgrade(String upgrade) {
		this.upgrade = upgrade;
	}

	public String getReport() {
		return report;
	}

	public void setReport(String report) {
		this.report = report;
	}

	public String getLiveTV() {
		return liveTV;
	}

	public void setLiveTV(String liveTV) {
		this.liveTV = liveTV;
	}

	public String getSearchUrl() {
		return searchUrl;
	}

	public void setSearchUrl(String searchUrl) {
		this.searchUrl = searchUrl;
	}

	public String getRecommendProgramUrl() {
		return recommendProgramUrl;
	}

	public void setRecommendProgramUrl(String recommendProgramUrl) {
		this.recommendProgramUrl = recommendProgramUrl;
	}

	public String getRecommendMoviesUrl() {
		return recommendMoviesUrl;
	}

	public void setRecommendMoviesUrl(String recommendMoviesUrl) {
		this.recommendMoviesUrl = recommendMoviesUrl;
	}
}
