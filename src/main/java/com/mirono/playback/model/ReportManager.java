/*
 * Singleton that gives the page and player statistics services the current user's hid, oemid and
 * uid, the app id, version code, app label, a report URL and MAX_COUNT, then forwards player
 * exception, status and start reports to the player statistics service, logging each call.
 * Identifiers are read from TVManager's user and from Config, and the report URL appends query
 * parameters to the configured page report URL.
 */
package com.mirono.playback.model;

import android.content.Context;

import com.mirono.playback.Config;
import com.mirono.playback.base.common.LogUtil;
import com.mirono.statistics.service.StatisticsPageService;
import com.mirono.statistics.service.StatisticsPlayerService;

public class ReportManager {

	/**
	 * Created eagerly when the class loads; with the private constructor, GetInstance is the only
	 * way to reach it.
	 */
	private static ReportManager instance = new ReportManager();

	public static final String PLAYER_ERROR = "303";
	public static final String START_PLAY = "Start";
	public static final String BUFFER_START = "0";
	public static final String BUFFER_END = "1";
	private static final int MAX_COUNT = 10;

	public static ReportManager GetInstance() {
		return instance;
	}

	private ReportManager() {

	}

	public void init(Context context) {
		User user = TVManager.GetInstance().getUser();
		// Both services get identical arguments, and the report URL is built separately for each
		// call.
		StatisticsPageService.getInstance().initBasicData(user.getHid(),
				user.getOemid(), user.getUid(), getAppId(), getVersionCode(),
				getAppName(context), getPageActionReportUrl(context),
				MAX_COUNT);
		StatisticsPlayerService.getInstance().initBasicData(user.getHid(),
				user.getOemid(), user.getUid(), getAppId(), getVersionCode(),
				getAppName(context), getPageActionReportUrl(context),
				MAX_COUNT);
	}

	// 播放器错误信息上报
	public void reportPlayerException(String errcode, String info,
			String fid, String playtime, String sessionid) {
		LogUtil.d("reportPlayerException--->");
		StatisticsPlayerService.getInstance().transferPlayerExceptionMessage(
				errcode, info, fid, playtime, sessionid);
	}

	// 播放信息上报
	public void reportPlayerStatus(String status, String fid,
			String playtime, String sessionid) {
		LogUtil.d("reportPlayerStatus--->");
		StatisticsPlayerService.getInstance().transferPlayerStatusMessage(
				status, fid, playtime, sessionid);
	}

	// 开始播放标记上报
	public void reportPlayerStart(String action, String fid,
			String duration, String sessionid) {
		LogUtil.d("reportPlayerStart--->");
		StatisticsPlayerService.getInstance().transferStartPlayerMessage(
				action, fid, duration, sessionid);
	}

	private String getPageActionReportUrl(Context context) {
		String pageReportUrl = getPageReportUrl();
		// With no configured page report URL, null is passed to the services as the report URL.
		if (pageReportUrl == null || "".equals(pageReportUrl))
			return null;
		String oemid = "oemid="
				+ TVManager.GetInstance().getUser().getOemid(); 
		String packageName = "packagename=" + context.getPackageName(); 
		String appid = "appId=" + getAppId(); 
		String uid = "uid="
				+ TVManager.GetInstance().getUser().getUid(); 
		String hid = "hid="
				+ TVManager.GetInstance().getUser().getHid(); 

		StringBuilder sb = new StringBuilder();
		String action = "action=PlayerReport";
		// With base B the result is
		// B?action=PlayerReport&oemid=O&packagename=P&appId=A&uid=U&hid=H, and the values are
		// appended as they are.
		sb.append(pageReportUrl).append("?").append(action)
				.append("&").append(oemid).append("&")
				.append(packageName).append("&").append(appid)
				.append("&").append(uid).append("&").append(hid);
		return sb.toString();
	}

	private String getAppId() {
		return Config.GetInstance().getAppId();
	}

	private String getPageReportUrl() {
		return Config.GetInstance().getPageReportUrl();
	}

	private String getVersionCode() {
		return Config.GetInstance().getVersionCode();
	}

	private String getAppName(Context context) {
		// labelRes is the application label's string resource id; its text is loaded and cast to
		// String.
		int id = context.getApplicationInfo().labelRes;
		return (String) context.getText(id);
	}

}
