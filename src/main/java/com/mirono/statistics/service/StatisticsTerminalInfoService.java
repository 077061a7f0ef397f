/*
 * Collects terminal statistics reports, wraps each batch with the current header into an array
 * bean, turns it into XML and posts it on a new thread to a URL built once by initBasicData.
 * initBasicData must run before either transfer method, because both derive their request URL from
 * url by swapping in the action name. The instance is created lazily and shared, so the pending
 * list, the temp list, headerBean and url are shared by all callers. App info reports only log the
 * reply, while config reports turn the reply into a "0" or "1" callback.
 */
package com.mirono.statistics.service;

import com.mirono.statistics.bean.HeaderBean;
import com.mirono.statistics.bean.TeriminalInfoMessageArrayBean;
import com.mirono.statistics.bean.TerminalInfoMessageBean;
import com.mirono.statistics.config.Config;
import com.mirono.statistics.parse.PageMessageParse;
import com.mirono.statistics.reback.StatisticsTerminalInfoBack;
import com.mirono.statistics.util.StringPrint;
import com.mirono.statistics.util.StringXMLUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 数字娱乐终端数据统计终端信息业务逻辑处理类
 * 
 * @FileName: StatisticsTerminalInfoService.java
 */
public class StatisticsTerminalInfoService {
	/**
	 * 日志统计项类型：apk信息
	 */
	private static final String APPINFO_REPORT = "AppinfoReport";
	/**
	 * 日志统计项类型：终端信息
	 */
	private static final String APPCONFIG_REPORT = "AppconfigReport";
	/**
	 * 消息缓存上限
	 */
	private static final int maxMsgCount = 1;
	/**
	 * Placeholder written as the action value in url. Each report method swaps it for
	 * APPINFO_REPORT or APPCONFIG_REPORT with replaceAll. The text has no regex metacharacters, so
	 * it matches literally.
	 */
	private static final String ACTION_PLACEHOLDER = "actionJACKYTIHUAN";
	/**
	 * StatisticsTerminalInfoService类的对象实例
	 */
	private static StatisticsTerminalInfoService instance = null;
	/**
	 * 消息头描述信息
	 */
	private HeaderBean headerBean = null;
	/**
	 * 消息列表
	 */
	private List<TerminalInfoMessageBean> terminalInfoMessageBeanList = new ArrayList<TerminalInfoMessageBean>();
	/**
	 * Holds the batch until it is handed to the background send. The array bean gets a copy, and
	 * the list is cleared at once, so the next batch never meets a send still running. A failed
	 * batch is dropped, not kept for retry.
	 */
	private List<TerminalInfoMessageBean> tempMessageList = new ArrayList<TerminalInfoMessageBean>();
	/**
	 * Query URL built by initBasicData and still holding the action placeholder; it is null until
	 * initBasicData runs, and a transfer call before that throws NullPointerException at
	 * replaceAll.
	 */
	private String url = null;

	/**
	 * 私有化此类的构造函数
	 */
	private StatisticsTerminalInfoService() {
	}

	/**
	 * 获取StatisticsTerminalInfoService类的对象实例
	 * 
	 * @return StatisticsTerminalInfoService类的对象实例
	 */
	public static StatisticsTerminalInfoService getInstance() {
		// Created on the first call and returned afterwards, so the URL set through initBasicData
		// is seen by every later caller of getInstance.
		if (instance == null) {
			instance = new StatisticsTerminalInfoService();
		}
		return instance;
	}

	/**
	 * 初始化相关基础数据
	 */
	public void initBasicData(String url, String oemid, String mac,
			String appId, String versioncode, String packageName, String appversion, 
			String system, String chip, String product) {
		StringBuffer httpUrlSendSB = new StringBuffer();
		// A null or blank base URL adds no "?", so the result then starts straight at "action=".
		if (url != null && !"".equals(url.trim())) {
			httpUrlSendSB.append(url.trim() + "?");
		}
		// The action parameter always comes first, which is why the base gets "?" and each later
		// parameter starts with "&". For example, base "host/s", oemid " 12 " and all others null
		// give "host/s?action=actionJACKYTIHUAN&oemid=12&version=" plus Config.version.
		httpUrlSendSB.append("action=" + ACTION_PLACEHOLDER);
		if (oemid != null && !"".equals(oemid.trim())) {
			httpUrlSendSB.append("&oemid=" + oemid.trim());
		}
		if (mac != null && !"".equals(mac.trim())) {
			httpUrlSendSB.append("&mac=" + mac.trim());
		}
		if (appId != null && !"".equals(appId.trim())) {
			httpUrlSendSB.append("&appid=" + appId.trim());
		}
		if (versioncode != null && !"".equals(versioncode.trim())) {
			httpUrlSendSB.append("&versioncode=" + versioncode.trim());
		}
		if (packageName != null && !"".equals(packageName.trim())) {
			httpUrlSendSB.append("&packagename=" + packageName.trim());
		}
		if (appversion != null && !"".equals(appversion.trim())) {
			httpUrlSendSB.append("&appversion=" + appversion.trim());
		}
		if (system != null && !"".equals(system.trim())) {
			httpUrlSendSB.append("&system=" + system.trim());
		}
		if (chip != null && !"".equals(chip.trim())) {
			httpUrlSendSB.append("&chip=" + chip.trim());
		}
		if (product != null && !"".equals(product.trim())) {
			httpUrlSendSB.append("&product=" + product.trim());
		}
		// The version parameter is appended even when every other argument is blank.
		httpUrlSendSB.append("&version=" + Config.version);
		this.url = httpUrlSendSB.toString();
		StringPrint.print(" url==" + this.url);
	}

	/**
	 * 缓存apk信息
	 */
	public void transferAppinfoReportMessage(String hid, String oemid,
			String uid, String vooleauth, String authcompile,
			String vooleagent, String agentcompile, String agentlibs) {
		// The result is a per-call copy, and url keeps the placeholder, so both report types can
		// keep reusing it.
		final String tempurl = url.replaceAll(ACTION_PLACEHOLDER, APPINFO_REPORT);
		// 初始化apk信息
		final TerminalInfoMessageBean terminalInfoMessageBean = new TerminalInfoMessageBean();
		terminalInfoMessageBean.setHid(hid);
		terminalInfoMessageBean.setOemid(oemid);
		terminalInfoMessageBean.setUid(uid);
		terminalInfoMessageBean.setVooleauth(vooleauth);
		terminalInfoMessageBean.setAuthcompile(authcompile);
		terminalInfoMessageBean.setVooleagent(vooleagent);
		terminalInfoMessageBean.setAgentcompile(agentcompile);
		terminalInfoMessageBean.setAgentlibs(agentlibs);
		// Type 1 marks an app info entry; config entries use type 2.
		terminalInfoMessageBean.setMessageType(1);
		terminalInfoMessageBeanList.add(terminalInfoMessageBean);

		// maxMsgCount is 1, so every call sends at once and nothing waits in
		// terminalInfoMessageBeanList.
		if (terminalInfoMessageBeanList.size() >= maxMsgCount) {
			tempMessageList.addAll(terminalInfoMessageBeanList);
			terminalInfoMessageBeanList.clear();
			// The header is read here on the caller's thread, so the batch carries whatever
			// headerBean holds at this moment.
			final TeriminalInfoMessageArrayBean teriminalInfoMessageArrayBean = initStatisticsData(
					new ArrayList<TerminalInfoMessageBean>(tempMessageList), this.headerBean);
			tempMessageList.clear();
			// Each send runs on its own new thread, so the caller never waits on network I/O; this
			// path only logs the reply.
			new Thread() {

				@Override
				public void run() {
					// A null result means sendMessage caught an exception or the parser returned
					// null.
					String strResult = sendMessage(
							teriminalInfoMessageArrayBean, tempurl);
					StringPrint.print("  transferAppinfoReportMessage  ==  "
							+ strResult);
				}
			}.start();
		}
	}

	/**
	 * 缓存终端信息
	 */
	public void transferAppconfigReportMessage(String properties,
			String voolert, final StatisticsTerminalInfoBack statisticsTerminalInfoBack) {
		final String tempurl = url.replaceAll(ACTION_PLACEHOLDER, APPCONFIG_REPORT);
		// 初始化终端信息
		TerminalInfoMessageBean terminalInfoMessageBean = new TerminalInfoMessageBean();
		terminalInfoMessageBean.setProperties(properties);
		terminalInfoMessageBean.setVoolert(voolert);
		terminalInfoMessageBean.setMessageType(2);
		terminalInfoMessageBeanList.add(terminalInfoMessageBean);

		if (terminalInfoMessageBeanList.size() >= maxMsgCount) {
			tempMessageList.addAll(terminalInfoMessageBeanList);
			terminalInfoMessageBeanList.clear();
			final TeriminalInfoMessageArrayBean teriminalInfoMessageArrayBean = initStatisticsData(
					new ArrayList<TerminalInfoMessageBean>(tempMessageList), this.headerBean);
			tempMessageList.clear();
			new Thread() {

				@Override
				public void run() {
					String strResult = sendMessage(
							teriminalInfoMessageArrayBean, tempurl);
					StringPrint.print("  transferAppconfigReportMessage  ==  "
							+ strResult);
					// 如果状态为0则成功，给成功回调;否则失败，进行失败回调
					if (strResult != null && !"".equals(strResult.trim())) {
						// Success is found by a plain substring search in the reply, not by
						// parsing it: {"status":0} gives "0", while {"status":1} gives "1".
						if (-1 != strResult.indexOf("\"status\":0")) {
							statisticsTerminalInfoBack.reBack("0");
						} else {
							statisticsTerminalInfoBack.reBack("1");
						}
					} else {
						// A null or blank reply, including one caused by a caught send error, is
						// reported as failure "1".
						statisticsTerminalInfoBack.reBack("1");
					}

				}
			}.start();

		}
	}

	/**
	 * 初始化请求参数
	 */
	private String initXMLData(
			TeriminalInfoMessageArrayBean teriminalStatisticsBean) {

		String xml = null;
		// 创建xml对象
		if (teriminalStatisticsBean != null) {
			// A null bean yields a null XML string, which is still passed on to the parser.
			xml = StringXMLUtil
					.createTerminalInfoXml(teriminalStatisticsBean);

		}
		return xml;
	}

	/**
	 * 发送消息
	 */
	private String sendMessage(
			TeriminalInfoMessageArrayBean teriminalInfoMessageArrayBean,
			String tempurl) {
		PageMessageParse pageMessageParse = new PageMessageParse();
		String strResult = null;
		// Every exception is printed and swallowed here, so callers see only a null result and
		// never a throw.
		try {

			// 初始化请求参数
			String xmlParam = initXMLData(teriminalInfoMessageArrayBean);
			// 解析
			strResult = pageMessageParse.parse(tempurl, xmlParam);
			StringPrint.print("结果==" + strResult);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strResult;

	}

	/**
	 * 初始化请求参数
	 */
	public TeriminalInfoMessageArrayBean initStatisticsData(
			List<TerminalInfoMessageBean> tempPageMessageList,
			HeaderBean headerBean) {
		TeriminalInfoMessageArrayBean teriminalInfoMessageArrayBean = new TeriminalInfoMessageArrayBean();
		teriminalInfoMessageArrayBean.setHeaderBean(headerBean);
		teriminalInfoMessageArrayBean
				.setTerminalInfoMessageBeanList(tempPageMessageList);
		// The count always equals the list size; with maxMsgCount at 1, each batch built by the
		// transfer methods has a count of 1.
		teriminalInfoMessageArrayBean.setCount(tempPageMessageList.size());
		return teriminalInfoMessageArrayBean;
	}

}
