/*
 * Collects page events into a shared batch and, each time it reaches maxMsgCount, posts the batch
 * with a common header to one report URL. initBasicData must run first, since it sets the header
 * and URL every report uses. The four transfer methods each build one PageMessageBean, append it,
 * and at the limit move the batch into tempMessageList and call reportMessages, which wraps it via
 * initStatisticsData and sends it as XML through PageMessageParse.
 */
package com.mirono.statistics.service;

import com.mirono.statistics.bean.HeaderBean;
import com.mirono.statistics.bean.PageMessageArrayBean;
import com.mirono.statistics.bean.PageMessageBean;
import com.mirono.statistics.config.Config;
import com.mirono.statistics.parse.PageMessageParse;
import com.mirono.statistics.util.StringPrint;
import com.mirono.statistics.util.StringXMLUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StatisticsPageService {
	
	private static StatisticsPageService instance = null;

	private HeaderBean headerBean = null;
	/**
	 * Batch size; the default of 1 sends every message on its own.
	 */
	private int maxMsgCount = 1;
	
	private List<PageMessageBean> pageMessageBeanList = new ArrayList<PageMessageBean>();
	private List<PageMessageBean> tempMessageList = new ArrayList<PageMessageBean>();
	private String url = null;
	
	private StatisticsPageService() {

	}

	/**
	 * Created lazily on the first call and then reused.
	 */
	public static StatisticsPageService getInstance() {
		if (instance == null) {
			instance = new StatisticsPageService();
		}
		return instance;
	}
	public void initBasicData(String hid, String oemid, String uid,
			String appId, String appVersion, String packageName,String url,int maxMsgCount) {
		
		headerBean = new HeaderBean();
		headerBean.setHid(hid);
		headerBean.setOemid(oemid);
		headerBean.setUid(uid);
		headerBean.setAppId(appId);
		headerBean.setAppVersion(appVersion);
		headerBean.setPackageName(packageName);
		// Zero or a negative count keeps the previous batch size.
		if(maxMsgCount>0){
			this.maxMsgCount = maxMsgCount;
		}

		// A URL that already has a query is used unchanged and the fields below are left out of
		// it.
		if (url != null && -1 != url.indexOf("?")) {
			this.url = url;
		} else {
			StringBuffer httpUrlSendSB = new StringBuffer();
			// Blank fields are skipped and the rest trimmed; e.g. base B with oemid 1 and hid 2
			// gives "B?action=EpgReport&oemid=1&hid=2&version=2.1". A null or blank base leaves
			// just the query part.
			if (url != null && !"".equals(url.trim())) {
				httpUrlSendSB.append(url.trim()+"?");
			}

			httpUrlSendSB.append("action=EpgReport");
			if (oemid != null && !"".equals(oemid.trim())) {
				httpUrlSendSB.append("&oemid=" + oemid.trim());
			}
			if (hid != null && !"".equals(hid.trim())) {
				httpUrlSendSB.append("&hid=" + hid.trim());
			}
			if (uid != null && !"".equals(uid.trim())) {
				httpUrlSendSB.append("&uid=" + uid.trim());
			}
			if (packageName != null && !"".equals(packageName.trim())) {
				httpUrlSendSB.append("&packagename=" + packageName.trim());
			}
			if (appVersion != null && !"".equals(appVersion.trim())) {
				httpUrlSendSB.append("&appversion=" + appVersion.trim());
			}
			if (appId != null && !"".equals(appId.trim())) {
				httpUrlSendSB.append("&appid=" + appId.trim());
			}
			httpUrlSendSB.append("&version=" + Config.version);

			this.url = httpUrlSendSB.toString();
			
			StringPrint.print(" url=="+this.url);
		}
		
	
	}
	
	
	
	
	
	public void transferActionMessage(String epgid, String pagetype, String moduletype,
			String focusid, String focustype, String action) {
		
		PageMessageBean pageMessageBean = new PageMessageBean();
		pageMessageBean.setEpgid(epgid);
		pageMessageBean.setPagetype(pagetype);
		pageMessageBean.setModuletype(moduletype);
		pageMessageBean.setFocustype(focustype);
		pageMessageBean.setFocusid(focusid);
		pageMessageBean.setAction(action);
		
		pageMessageBeanList.add(pageMessageBean);
		
		// With maxMsgCount 3, the third call sends all three messages and starts a new batch.
		if(pageMessageBeanList.size()>= maxMsgCount){
			tempMessageList.addAll(pageMessageBeanList);
			pageMessageBeanList.clear();
			reportMessages();
		}
		
	}
	/**
	 * Records entering a content item: action is fixed to "enter" and focus type to "content".
	 */
	public void transferActionContentMessage(String epgid, String pagetype, String moduletype,
			 String focusid, String pagenum,String midlist) {
		
		PageMessageBean pageMessageBean = new PageMessageBean();
		pageMessageBean.setEpgid(epgid);
		pageMessageBean.setPagetype(pagetype);
		pageMessageBean.setModuletype(moduletype);
		pageMessageBean.setFocusid(focusid);
		pageMessageBean.setPagenum(pagenum);
		pageMessageBean.setMidlist(midlist);
		pageMessageBean.setAction("enter");
		pageMessageBean.setFocustype("content");
		
		pageMessageBeanList.add(pageMessageBean);
		
		if(pageMessageBeanList.size()>= maxMsgCount){
			tempMessageList.addAll(pageMessageBeanList);
			pageMessageBeanList.clear();
			reportMessages();
		}
	}
	/**
	 * Records a search entry with its two input values; action and focus type are fixed as for
	 * content messages.
	 */
	public void transferSearchMessage(String epgid, String pagetype, String moduletype, String focusid,
			String input, String input2) {
		PageMessageBean pageMessageBean = new PageMessageBean();
		pageMessageBean.setEpgid(epgid);
		pageMessageBean.setPagetype(pagetype);
		pageMessageBean.setModuletype(moduletype);
		pageMessageBean.setFocustype("content");
		pageMessageBean.setFocusid(focusid);
		pageMessageBean.setAction("enter");
		
		pageMessageBean.setInput(input);
		pageMessageBean.setInput2(input2);
		
		pageMessageBeanList.add(pageMessageBean);
		
		if(pageMessageBeanList.size()>= maxMsgCount){
			tempMessageList.addAll(pageMessageBeanList);
			pageMessageBeanList.clear();
			reportMessages();
		}
		
	}
	
	/**
	 * Same as transferActionMessage with page type fixed to "magictv".
	 */
	public void transferMagictvActionMessage(String epgid, String moduletype,
			String focusid, String focustype, String action) {
		
		PageMessageBean pageMessageBean = new PageMessageBean();
		pageMessageBean.setEpgid(epgid);
		pageMessageBean.setPagetype("magictv");
		pageMessageBean.setModuletype(moduletype);
		pageMessageBean.setFocustype(focustype);
		pageMessageBean.setFocusid(focusid);
		pageMessageBean.setAction(action);
		
		pageMessageBeanList.add(pageMessageBean);
		
		if(pageMessageBeanList.size()>= maxMsgCount){
			tempMessageList.addAll(pageMessageBeanList);
			pageMessageBeanList.clear();
			reportMessages();
		}
		
	}
	
	


	/**
	 * The payload is built on the calling thread from its own copy of the batch, which is then
	 * cleared, and sent on a new thread. A failed batch is not sent again.
	 */
	private void reportMessages(){
		final PageMessageArrayBean pageMessageArrayBean = initStatisticsData(
				new ArrayList<PageMessageBean>(tempMessageList),headerBean);
		tempMessageList.clear();
		new Thread() {

			@Override
			public void run() {
				sendMessage(pageMessageArrayBean);
			}

		}.start();
	}
	

	private String initXMLData(PageMessageArrayBean pageMessageArrayBean) {
		String xml = null;
		// A null bundle gives a null payload.
		if (pageMessageArrayBean != null) {
			xml = StringXMLUtil.createPageXml(pageMessageArrayBean);
		}
		return xml;
	}
	
	/**
	 * Errors are only printed.
	 */
	private void sendMessage(PageMessageArrayBean pageMessageArrayBean) {
		PageMessageParse pageMessageParse = new PageMessageParse();
		try {
			String xmlParam = initXMLData(pageMessageArrayBean);
			// Posts the XML to the URL built in initBasicData and prints the reply.
			String strResult = pageMessageParse.parse(url, xmlParam);
			StringPrint.print("页面结果=="+strResult);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Wraps the given list and header with count set to the list size; the list is stored as
	 * passed in.
	 */
	public PageMessageArrayBean initStatisticsData(
			List<PageMessageBean> tempMessageList,
			HeaderBean headerBean) {

		PageMessageArrayBean pageMessageArrayBean = new PageMessageArrayBean();
		pageMessageArrayBean.setHeaderBean(headerBean);
		pageMessageArrayBean.setPageMessageBeanList(tempMessageList);
		pageMessageArrayBean.setCount(tempMessageList.size());

		return pageMessageArrayBean;
	}




}
