/*
 * Holds one shared user and one set of service URLs for the process, and builds the live-TV,
 * search, recommendation and EPG request URLs from them. getAuthInfo has to succeed first: until
 * then mUser and mUrlList are null and the URL getters give "", so requests go out with no domain.
 * getAuthInfo calls getUserInfo, which fills both fields from Config, from the values LocalManager
 * has saved, or through updateData; updateData asks a local auth service for the user and then has
 * getPortalUrl fetch the URL list and save each entry. The fetch methods build a URL from the
 * stored domain and oemid, pass it to a parser or to LocalManager, and return null rather than
 * throwing when a step fails.
 */
package com.mirono.playback.model;

import android.text.TextUtils;

import com.mirono.playback.Config;
import com.mirono.playback.LauncherApplication;
import com.mirono.playback.base.common.DateUtil;
import com.mirono.playback.base.common.LogUtil;
import com.mirono.playback.base.common.NetUtil;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;

public class TVManager {
	/**
	 * Created eagerly when the class loads, so GetInstance never returns null and every caller
	 * shares the two fields below.
	 */
	private static TVManager instance = new TVManager();
	/**
	 * Null until getUserInfo or updateData assigns it, and getOemid gives "" in the meantime;
	 * updateData assigns it from the parsed reply before checking the status, so after a refused
	 * refresh it can hold a user that updateData did not return.
	 */
	private User mUser = null;
	/**
	 * Set in the same places as mUser, and by updateData even when getPortalUrl gives null, which
	 * makes the URL getters fall back to "".
	 */
	private UrlList mUrlList = null;

	private TVManager() {

	}

	public static TVManager GetInstance() {
		return instance;
	}

	public String getOemid() {
		return mUser != null ? mUser.getOemid() : "";
	}

	public User getUser() {
		return mUser;
	}

	public UrlList getUrlList() {
		return mUrlList;
	}

	/**
	 * With no URL list this gives "", so getCurrentTime, for example, would request only
	 * "/b2b/livetv/service.php?ctype=14&oemid=" with nothing in front of it.
	 */
	private String getLiveDomain() {
		return mUrlList != null ? mUrlList.getLiveTV() : "";
	}

	private String getSearchUrl() {
		return mUrlList != null ? mUrlList.getSearchUrl() : "";
	}

	private String getRecommendProgramUrl() {
		return mUrlList != null ? mUrlList.getRecommendProgramUrl() : "";
	}

	private String getRecommendMoviesUrl() {
		return mUrlList != null ? mUrlList.getRecommendMoviesUrl() : "";
	}

	/**
	 * Returns the time string that TimeParser reads from the ctype=14 service, or null if any step
	 * throws; TimerService parses the result with the pattern "yyyy-MM-dd kk:mm:ss".
	 */
	public String getCurrentTime() {
		TimeParser parser = new TimeParser();
		String time = "";
		try {
			String url = getLiveDomain()
					+ "/b2b/livetv/service.php?ctype=14&oemid=" + getOemid();
			parser.setUrl(url);
			time = parser.getTime();
			LogUtil.d("TVManager--->getCurrentTime----->" + time);
			return time;
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Tries getUserInfo up to five times and sleeps one second after each failure, the last one
	 * included, so a full failure blocks for at least five seconds. It should not run on the main
	 * thread. An interrupt is printed and the loop carries on.
	 */
	public boolean getAuthInfo() {
		int connectTimes = 5;
		for (int i = 0; i < connectTimes; i++) {
			if (getUserInfo() != null) {
				return true;
			} else {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	/**
	 * Fills mUser and mUrlList according to the EPG mode in Config. "b2b" takes everything from
	 * Config, and "cs" and "bs" use values saved by LocalManager, falling back to updateData. Any
	 * other mode returns null.
	 */
	private User getUserInfo() {
		User user = null;
		// In b2b mode there is no network call, so this branch always returns a user and
		// getAuthInfo succeeds on its first try; uid, hid, portal and the lunbo URL stay unset.
		if (Config.EPG_B2B.equals(Config.GetInstance().getEpg())) {
			this.mUser = new User();

			String oemid = Config.GetInstance().getOemid();
			this.mUser.setOemid(oemid);

			String liveDomain = Config.GetInstance().getLiveDomain();
			LogUtil.d("b2b-->liveDomain------->" + liveDomain);
			String searchUrl = Config.GetInstance().getSearchUrl();
			LogUtil.d("b2b-->searchUrl------->" + searchUrl);
			String recommendProgramUrl = Config.GetInstance()
					.getRecommendProgramUrl();
			LogUtil.d("b2b-->recommendProgramUrl------->"
					+ recommendProgramUrl);
			String recommendMoviesUrl = Config.GetInstance()
					.getRecommendMoviesUrl();
			LogUtil.d("b2b-->recommendMoviesUrl------->" + recommendMoviesUrl);

			String upgradeUrl = Config.GetInstance().getUpgradeUrl();
			LogUtil.d("b2b-->upgradeUrl------->" + upgradeUrl);
			String reportUrl = Config.GetInstance().getPageReportUrl();
			LogUtil.d("b2b-->reportUrl------->" + reportUrl);

			mUrlList = new UrlList();
			mUrlList.setLiveTV(liveDomain);
			mUrlList.setSearchUrl(searchUrl);
			mUrlList.setRecommendProgramUrl(recommendProgramUrl);
			mUrlList.setRecommendMoviesUrl(recommendMoviesUrl);
			mUrlList.setUpgrade(upgradeUrl);
			mUrlList.setReport(reportUrl);

			user = this.mUser;
		} else if (Config.EPG_CS.equals(Config.GetInstance().getEpg())
				|| Config.EPG_BS.equals(Config.GetInstance().getEpg())) {
			String cs_oemid = LocalManager.GetInstance().getOemid();
			LogUtil.d("cs-->read local cs_oemid------->" + cs_oemid);
			String cs_uid = LocalManager.GetInstance().getUid();
			LogUtil.d("cs-->read local cs_uid------->" + cs_uid);
			String cs_hid = LocalManager.GetInstance().getHid();
			LogUtil.d("cs-->read local cs_hid------->" + cs_hid);
			String cs_portal = LocalManager.GetInstance().getPortal();
			LogUtil.d("cs-->read local cs_portal------->" + cs_portal);
			String liveDomain = LocalManager.GetInstance().getBaseUrl();
			LogUtil.d("cs-->read local liveDomain------->" + liveDomain);
			String lunboDomain = LocalManager.GetInstance().getLunboUrl();
			LogUtil.d("cs-->read local lunboDomain------->" + lunboDomain);
			String searchUrl = LocalManager.GetInstance().getSearchUrl();
			LogUtil.d("cs-->read local searchUrl------->" + searchUrl);
			String recommendProgramUrl = LocalManager.GetInstance()
					.getRecommendProgramUrl();
			LogUtil.d("cs-->read local recommendProgramUrl------->"
					+ recommendProgramUrl);
			String recommendMoviesUrl = LocalManager.GetInstance()
					.getRecommendMoviesUrl();
			LogUtil.d("cs-->read local recommendMoviesUrl------->"
					+ recommendMoviesUrl);
			String upgradeUrl = LocalManager.GetInstance().getUpgradeUrl();
			LogUtil.d("cs-->read local upgradeUrl------->" + upgradeUrl);
			String reportUrl = LocalManager.GetInstance().getReportUrl();
			LogUtil.d("cs-->read local reportUrl------->" + reportUrl);
			// Each of the eleven saved values must be non-null and non-empty. If even one is
			// missing, for example an empty report URL, the whole cache is ignored and updateData
			// fetches everything again. Because getPortalUrl saves only the entries that are
			// non-null, a portal reply that lacks one URL makes every later start take this
			// network path.
			if (cs_oemid != null && !"".equals(cs_oemid) && cs_uid != null
					&& !"".equals(cs_uid) && cs_hid != null
					&& !"".equals(cs_hid) && cs_portal != null
					&& !"".equals(cs_portal) && liveDomain != null
					&& !"".equals(liveDomain) && searchUrl != null
					&& !"".equals(searchUrl) && lunboDomain != null
					&& !"".equals(lunboDomain) && recommendProgramUrl != null
					&& !"".equals(recommendProgramUrl)
					&& recommendMoviesUrl != null
					&& !"".equals(recommendMoviesUrl) && upgradeUrl != null
					&& !"".equals(upgradeUrl) && reportUrl != null
					&& !"".equals(reportUrl)) {
				this.mUser = new User();

				this.mUser.setOemid(cs_oemid);
				this.mUser.setUid(cs_uid);
				this.mUser.setHid(cs_hid);
				this.mUser.setPortal(cs_portal);

				mUrlList = new UrlList();
				mUrlList.setLiveTV(liveDomain);
				mUrlList.setLunbo(lunboDomain);
				mUrlList.setSearchUrl(searchUrl);
				mUrlList.setRecommendProgramUrl(recommendProgramUrl);
				mUrlList.setRecommendMoviesUrl(recommendMoviesUrl);
				mUrlList.setUpgrade(upgradeUrl);
				mUrlList.setReport(reportUrl);

				user = this.mUser;
			} else {
				user = updateData();
			}
		} else {
			user = null;
		}

		return user;
	}

	public User updateData() {
		StringBuffer buffer = new StringBuffer();
		if (NetUtil.connectServer(
				"http://127.0.0.1:" + Config.GetInstance().getAuthPort()
						+ "/user", buffer, 1, 3)) {
			String httpMessage = buffer.toString();
			LogUtil.d("EPG-->/user---httpMessage---->" + httpMessage);
			UserParser userParser = new UserParser(httpMessage);
			userParser.parser();
			mUser = userParser.getUser();
			// Status "1" is treated as failure, and any other status as success. An unreadable
			// reply gives no user.
			if (mUser != null && !mUser.getStatus().equals("1")) {
				LocalManager.GetInstance().saveOemid(mUser.getOemid());
				LocalManager.GetInstance().saveUid(mUser.getUid());
				LocalManager.GetInstance().saveHid(mUser.getHid());
				LocalManager.GetInstance().savePortal(mUser.getPortal());

				// The portal lookup reads mUser, so it must run after mUser has been parsed and
				// checked.
				mUrlList = getPortalUrl();
				if (mUrlList != null) {
					return mUser;
				} else {
					return null;
				}
			} else {
				return null;
			}
		}
		return null;
	}

	private UrlList getPortalUrl() {
		String portal = mUser.getPortal();
		String uid = mUser.getUid();
		String oemid = mUser.getOemid();
		String hid = mUser.getHid();
		UrlList urlList = null;
		if (Config.EPG_CS.equals(Config.GetInstance().getEpg())) {
			portal = portal + "?uid=" + uid + "&oemid=" + oemid + "&hid=" + hid;
			String interfaceVersion = Config.GetInstance()
					.getInterfaceVersion();
			if (interfaceVersion != null
					&& !TextUtils.isEmpty(interfaceVersion)) {
				portal += "&app_version=" + interfaceVersion;
				StringBuffer buffer_portal = new StringBuffer();
				if (NetUtil.connectServer(portal, buffer_portal, 2, 2, 20)) {
					String httpMessage_portal = buffer_portal.toString();
					UrlListParser urlListParser = new UrlListParser(
							httpMessage_portal);
					urlListParser.parserInterface();
					urlList = urlListParser.getUrlList();
				}
			} else {
				StringBuffer buffer_portal = new StringBuffer();
				if (NetUtil.connectServer(portal, buffer_portal, 2, 2, 20)) {
					String httpMessage_portal = buffer_portal.toString();
					UrlListParser urlListParser = new UrlListParser(
							httpMessage_portal);
					urlListParser.parser();
					urlList = urlListParser.getUrlList();
				}
			}

		} else if (Config.EPG_BS.equals(Config.GetInstance().getEpg())) {
			portal = mUser.getPortal() + "/interface/lookBackUrl.php?" + "oemid="
					+ mUser.getOemid() + "&uid=" + mUser.getUid() + "&hid="
					+ mUser.getHid();
			LogUtil.d("DDDDDDDDDDDDDDDDD bs-->portal------->"
					+ portal);
			StringBuffer bufferDomain = new StringBuffer();
			if (NetUtil.connectServer(portal,
					bufferDomain, 2, 2, 20)) {
				String domainHttpMessage = bufferDomain.toString();
				DomainParser domainParser = new DomainParser(domainHttpMessage);
				domainParser.parser();
				urlList = domainParser.getUrlList();
			}
		}

		// Saves each URL the reply supplied; an entry that is null leaves the earlier saved value
		// as it was.
		if (urlList != null) {
			String liveTmp = urlList.getLiveTV();
			if (liveTmp != null) {
				LogUtil.d("cs-->getPortalUrl-->liveDomain------->"
						+ liveTmp);
				LocalManager.GetInstance().saveBaseUrl(liveTmp);
			}

			String lunboTmp = urlList.getLunbo();
			if (lunboTmp != null) {
				LogUtil.d("cs-->getPortalUrl-->lunboTmp------->" + lunboTmp);
				LocalManager.GetInstance().saveLunboUrl(lunboTmp);
			}

			String searchUrlTmp = urlList.getSearchUrl();
			if (searchUrlTmp != null) {
				LogUtil.d("cs-->getPortalUrl-->searchUrl------->"
						+ searchUrlTmp);
				LocalManager.GetInstance().saveSearchUrl(searchUrlTmp);
			}

			String recommendProgramUrlTmp = urlList.getRecommendProgramUrl();
			if (recommendProgramUrlTmp != null) {
				LogUtil.d("cs-->getPortalUrl-->recommendProgramUrl------->"
						+ recommendProgramUrlTmp);
				LocalManager.GetInstance().saveRecommendProgramUrl(
						recommendProgramUrlTmp);
			}

			String recommendMoviesUrlTmp = urlList.getRecommendMoviesUrl();
			if (recommendMoviesUrlTmp != null) {
				LogUtil.d("cs-->getPortalUrl-->recommendMoviesUrl------->"
						+ recommendMoviesUrlTmp);
				LocalManager.GetInstance().saveRecommendMoviesUrl(
						recommendMoviesUrlTmp);
			}

			String upgradeUrlTmp = urlList.getUpgrade();
			if (upgradeUrlTmp != null) {
				LogUtil.d("cs-->getPortalUrl-->upgradeUrl------->"
						+ upgradeUrlTmp);
				LocalManager.GetInstance().saveUpgradeUrl(upgradeUrlTmp);
			}

			String reportUrlTmp = urlList.getReport();
			if (reportUrlTmp != null) {
				LogUtil.d("cs-->getPortalUrl-->reportUrl------->"
						+ reportUrlTmp);
				LocalManager.GetInstance().saveReportUrl(reportUrlTmp);
			}
		}

		return urlList;
	}

	/**
	 * Adds "&xml=1", so the configured URL must already have a query string. Any exception,
	 * including one from the parser, gives null.
	 */
	public List<ProgramItem> getRecommendProgramList() {
		RecommendProgramsParser parser = new RecommendProgramsParser();
		try {
			String url = getRecommendProgramUrl() + "&xml=1";
			LogUtil.d("getRecommendProgramList-->url------->" + url);
			parser.setUrl(url);
			return parser.getProgramList();
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Fetches the ctype=11 channel data through LocalManager and returns null if it could not be
	 * saved. Then it deletes the saved per-channel date files, so that getDateList asks the server
	 * again for data that matches the new channel list. It records the first ten characters of the
	 * reply's time as the last date. Only the first channel gets its date list here.
	 */
	public List<ChannelItem> getChannelList() {
		String url = getLiveDomain()
				+ "/b2b/livetv/service.php?ctype=11&oemid=" + getOemid();
		LogUtil.d("getChannelList-->url------->" + url);
		boolean saved = LocalManager.GetInstance().saveChannelInfo(url);
		if (!saved) {
			return null;
		}
		String path = LauncherApplication.GetInstance().getFilePath() + "/"
				+ LocalManager.DATE_PATH_NAME;
		// File.delete removes only an empty directory, so the child files are deleted before the
		// directory itself.
		File destDir = new File(path);
		if (destDir.isDirectory()) {
			File[] childFiles = destDir.listFiles();
			if (childFiles == null || childFiles.length == 0) {
				destDir.delete();
			}
			for (int i = 0; i < childFiles.length; i++) {
				childFiles[i].delete();
			}
			destDir.delete();
		}
		ChannelItemListInfo channelItemListInfo = LocalManager.GetInstance()
				.getChannelInfo();
		String time = channelItemListInfo.getTime();
		// The length check keeps substring(0, 10) from throwing on a shorter time string.
		if (time != null && time.length() > 9) {
			LocalManager.GetInstance().saveLastDate(time.substring(0, 10));
		}

		// The other channels are left without a date list; callers load them through getDateList
		// when they need one.
		if (channelItemListInfo != null
				&& channelItemListInfo.getChannelList() != null
				&& channelItemListInfo.getChannelList().size() > 0) {
			List<DateItem> dateItems = getDateList(channelItemListInfo
					.getChannelList().get(0).getChannelId());
			channelItemListInfo.getChannelList().get(0)
					.setDateList(dateItems);
		}
		return channelItemListInfo.getChannelList();
	}

	/**
	 * The per-channel file under DATE_PATH_NAME works as a cache: when it exists, no request is
	 * made. Otherwise the ctype=12 data for this tvid is saved first, and null comes back if that
	 * save fails. getChannelList clears the cache.
	 */
	public List<DateItem> getDateList(String channelId) {
		String filePath = LauncherApplication.GetInstance().getFilePath()
				+ "/" + LocalManager.DATE_PATH_NAME + "/" + channelId;
		File file = new File(filePath);
		if (!file.exists()) {
			String url = getLiveDomain()
					+ "/b2b/livetv/service.php?ctype=12&tvid=" + channelId
					+ "&" + "oemid=" + getOemid();
			LogUtil.d("getDateList----Server--->url------->" + url);
			boolean saved = LocalManager.GetInstance().saveDateInfo(url, channelId);
			if (!saved) {
				return null;
			}
		} else {
			LogUtil.d("getDateList----local---------->");
		}
		return LocalManager.GetInstance().getDateList(channelId);
	}

	/**
	 * Same flow as getChannelList but uses ctype=13, keeps the saved date files and fills no date
	 * list.
	 */
	public List<ChannelItem> getChannelList1() {
		String url = getLiveDomain()
				+ "/b2b/livetv/service.php?ctype=13&oemid=" + getOemid();
		LogUtil.d("getChannelList-->url------->" + url);
		boolean saved = LocalManager.GetInstance().saveChannelInfo(url);
		if (!saved) {
			return null;
		}
		ChannelItemListInfo channelItemListInfo = LocalManager.GetInstance()
				.getChannelInfo();
		String time = channelItemListInfo.getTime();
		if (time != null && time.length() > 9) {
			LocalManager.GetInstance().saveLastDate(time.substring(0, 10));
		}

		return channelItemListInfo.getChannelList();
	}

	/**
	 * endtime is one minute before currentTime, written as "yyyy-MM-ddkk:mm:ss" with no separator
	 * between date and hour, where kk counts hours from 1 to 24. The keyword is URL-encoded as
	 * UTF-8, and any exception gives null.
	 */
	public SearchResult search(String keyword, int pageNo, int pageSize,
			long currentTime) {
		String timeStr = DateUtil.msec2String(currentTime - (60 * 1000),
				"yyyy-MM-ddkk:mm:ss");
		SearchParser parser = new SearchParser();
		try {
			String url = getSearchUrl() + "&keyword="
					+ URLEncoder.encode(keyword, "UTF-8") + "&pg=" + pageNo
					+ "&limit=" + pageSize + "&endtime=" + timeStr;
			LogUtil.d("search-->url------->" + url);
			parser.setUrl(url);
			return parser.getSearchResult();
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Unlike the parser-based methods it catches nothing; it gives null only when
	 * NetUtil.connectServer reports failure.
	 */
	public List<Film> getRecommendMovies() {
		StringBuffer buffer = new StringBuffer();
		String recommendUrl = getRecommendMoviesUrl();
		LogUtil.d("getRecommendMovies-->" + recommendUrl);
		if (NetUtil.connectServer(recommendUrl, buffer)) {
			String httpMessage = buffer.toString();
			FilmParser filmParser = new FilmParser(httpMessage);
			filmParser.parser();
			return filmParser.getList();
		}
		return null;
	}

	/**
	 * Needs mUrlList; it asks the lunbo domain for "/repeat/play?act=6" with the oemid, and gives
	 * null when there is no URL list or any step throws.
	 */
	public EpgProp getEpgProp() {
		EpgPropParser parser = new EpgPropParser();
		try {
			if (mUrlList != null) {
				String url = mUrlList.getLunbo() + "/repeat/play?act=6"
						+ "&oemid=" + getOemid();
				parser.setUrl(url);
				return parser.getEpgProp();
			}
		} catch (Exception e) {
		}
		return null;
	}
}
