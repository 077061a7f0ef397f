package com.mirono.playback.model;

import org.json.JSONException;
import org.json.JSONObject;

public class DomainParser {
	private String httpMessage;
	private UrlList urlList;

	public DomainParser(String httpMessage) {
		super();
		this.httpMessage = httpMessage;
	}

	public UrlList getUrlList() {
		return urlList;
	}

	/**
	 * All seven keys are needed: a missing key, or text that is not a JSON object, leaves urlList
	 * null, which callers take as failure. Key names are case-sensitive.
	 */
	public void parser() {
		try {
			JSONObject jsonObject = new JSONObject(httpMessage);
			urlList = new UrlList();
			String live_domain=jsonObject.getString("livedomain");
			String lunbo_domain=jsonObject.getString("lunbodomain");

			String searchUrl = jsonObject.getString("searchUrl");
			String recommendProgramUrl = jsonObject.getString("recommendProgramUrl");
			String recommendMoviesUrl = jsonObject.getString("recommendMoviesUrl");
			String upgradeUrl=jsonObject.getString("upgradeurl");
			String pageReportUrl=jsonObject.getString("PageReportUrl");
			urlList.setLiveTV(live_domain);
			urlList.setLunbo(lunbo_domain);
			urlList.setSearchUrl(searchUrl);
			urlList.setRecommendProgramUrl(recommendProgramUrl);
			urlList.setRecommendMoviesUrl(recommendMoviesUrl);
			urlList.setUpgrade(upgradeUrl);
			urlList.setReport(pageReportUrl);
		} catch (JSONException e) {
			e.printStackTrace();
			urlList = null;
		}
	}
}
