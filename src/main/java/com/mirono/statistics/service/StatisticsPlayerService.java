/*
 * Each transfer method flattens one event into alternating key and value strings and hands it to
 * add, which queues it under the instance lock. When the queue reaches maxMsgCount, the whole
 * queue is swapped out, turned into XML with the header, and posted on a new thread, so callers
 * never wait on the network.
 */
package com.mirono.statistics.service;

import com.mirono.statistics.bean.HeaderBean;
import com.mirono.statistics.config.Config;
import com.mirono.statistics.parse.PageMessageParse;
import com.mirono.statistics.util.StringPrint;
import com.mirono.statistics.util.StringXMLUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A singleton that buffers player events (start, status, error) and sends them in batches of
 * maxMsgCount, as StatisticsPageService does for page events. initBasicData must run first to
 * set the header and URL; until then nothing is sent.
 */
public class StatisticsPlayerService {

	private static StatisticsPlayerService instance = null;

	private HeaderBean headerBean = null;
	/**
	 * With the default of 1, every event is sent at once; initBasicData ignores counts of 0 or
	 * less and keeps the current value.
	 */
	private int maxMsgCount = 1;
	private List<String[]> messageList = new ArrayList<String[]>();
	private String url = null;

	private StatisticsPlayerService() {
	}

	public static StatisticsPlayerService getInstance() {
		if (instance == null) {
			instance = new StatisticsPlayerService();
		}
		return instance;
	}

	/**
	 * A url that already holds a query is used as given; otherwise the ids are added to it.
	 */
	public void initBasicData(String hid, String oemid, String uid, String appId,
			String appVersion, String packageName, String url, int maxMsgCount) {
		headerBean = new HeaderBean();
		headerBean.setHid(hid);
		headerBean.setOemid(oemid);
		headerBean.setUid(uid);
		headerBean.setAppId(appId);
		headerBean.setAppVersion(appVersion);
		headerBean.setPackageName(packageName);
		if (maxMsgCount > 0) {
			this.maxMsgCount = maxMsgCount;
		}
		// A null url is kept as null, which makes add drop every event; a url without '?' is
		// trimmed and then gets the query appended.
		if (url == null || url.indexOf("?") != -1) {
			this.url = url;
		} else {
			this.url = url.trim() + "?action=PlayerReport&oemid=" + oemid + "&hid=" + hid + "&uid="
					+ uid + "&version=" + Config.version;
		}
		StringPrint.print(" player url==" + this.url);
	}

	public void transferPlayerExceptionMessage(String errcode, String info, String fid,
			String playtime, String sessionid) {
		// Pairs are key then value, so the array always has an even length; a null value is passed
		// along as null.
		add(new String[] { "type", "exception", "errcode", errcode, "info", info, "fid", fid,
				"playtime", playtime, "sessionid", sessionid });
	}

	public void transferPlayerStatusMessage(String status, String fid, String playtime,
			String sessionid) {
		add(new String[] { "type", "status", "status", status, "fid", fid, "playtime", playtime,
				"sessionid", sessionid });
	}

	public void transferStartPlayerMessage(String action, String fid, String duration,
			String sessionid) {
		add(new String[] { "type", "start", "action", action, "fid", fid, "duration", duration,
				"sessionid", sessionid });
	}

	/**
	 * The batch is taken out under the lock and sent on its own thread; a failed batch is dropped.
	 */
	private void add(String[] message) {
		final List<String[]> batch;
		synchronized (this) {
			if (url == null) {
				return;
			}
			messageList.add(message);
			if (messageList.size() < maxMsgCount) {
				return;
			}
			// Copying before clear lets the sender thread own its batch while new events refill
			// messageList; e.g. with maxMsgCount 3, the third event sends all three, and the
			// fourth starts a new queue.
			batch = new ArrayList<String[]>(messageList);
			messageList.clear();
		}
		final String xml = StringXMLUtil.createPlayerXml(headerBean, batch);
		// Read into a final so the thread uses the URL of this moment, even if initBasicData
		// changes it later.
		final String sendUrl = url;
		new Thread() {
			@Override
			public void run() {
				try {
					StringPrint.print("播放结果==" + new PageMessageParse().parse(sendUrl, xml));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
