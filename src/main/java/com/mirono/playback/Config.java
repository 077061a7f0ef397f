/*
 * Holds the app's configuration strings, which are read from the "config.properties" asset into
 * one shared Config object. Each getter checks its own field, and if that field is still null it
 * calls init(). init() then loads the whole properties file once and fills every field through its
 * setter. As a result, the first getter call of any kind populates all values, and later calls
 * just return the cached strings. Setters can override a value in memory, but any later init()
 * call replaces all such overrides with the file's contents.
 */
package com.mirono.playback;

import com.mirono.playback.base.common.PropertiesUtil;

/**
 * Singleton holding string settings; numbers, ports and flags are all kept as raw strings, and
 * callers parse them themselves.
 */
public class Config{
	
	
	
	/**
	 * Fixed tags for EPG modes, kept apart from the loaded settings; init() neither reads nor
	 * changes them.
	 */
	public static final String  EPG_BS= "bs";
	public static final String  EPG_CS= "cs";
	public static final String  EPG_B2B= "b2b";
	
	
	
	//单例
	private static Config instance=new Config();
	
	/**
	 * Private so the eagerly created static instance stays the only Config; callers go through
	 * GetInstance().
	 */
	private Config(){
		
	}
	
	/**
	 * Returns the instance built at class load. Values are not loaded here; the first getter call
	 * triggers init().
	 */
	public static Config GetInstance(){
		
		return instance;
	}

	//运营商ID
	private String oemid=null;
	
	//直播源域名
	private String livedomain=null;
	
	//搜索地址
	private String searchUrl=null;
	
	/**
	 * 推荐节目的URL
	 */
	private String recommendProgramUrl = null;
	
	/**
	 * 推荐URL
	 */
	private String recommendMoviesUrl = null;	
	
	
	//播控域名
	private String authDomain=null;
	
	//EPG地址
	private String epg=null;
	
	//USBkey
	private String usbKey=null;
	
	//播控端口
	private String authport=null;
	
	//代理服务器端口
	private String proxyport=null;
	
	/**
	 * Read in init() from the "proxyExitPort" key, which matches the field name exactly.
	 */
	private String proxyExitPort=null;
	
	//代理服务器IP地址
	private String proxyname=null;
	
	//代理服务器Config地址
	private String proxyconfname=null;
	
	//版本号显示
	private String versionDisplayText=null;
	
	
	//appid
	private String appid=null;
	
	
	//更新地址
	private String upgradeurl=null;
	
	//版本号
	private String versionCode = null;
	
	//数据上报地址
	private String pageReportUrl=null;
	
	//是否开机显示版本号信息
	private String startUpShowVersion=null;
	
	/**
	 * 厂商ID
	 */
	private String advID = null;
	
	/**
	 * 是否需要显示登录界面
	 */
	private String showRegister = null;
	
	/**
	 * 注册url
	 */
	private String registerUrl = null;
	
	/**
	 * 依据不同的电视型号做不同的处理
	 */
	private String skyworthCheck = null;
	
	/**
	 * 接口版本号
	 */
	private String interfaceVersion = null;
	
	/**
	 * EPG动态更新地址
	 */
	private String epgUpgradeUrl = null;
	
	/**
	 * 定制需求开关
	 */
	private String isletong = null;
	
	/**
	 * 首页推荐小贴士，是否进行短按、长按文本出现的条件
	 */
	private String recommendTipsLongpress = null;
	
	/**
	 * Lazy pattern shared by every getter: null means "not yet loaded", so init() runs and fills
	 * all fields. After that, the field holds the file value or the "" fallback and is non-null,
	 * so later calls skip the file read.
	 */
	public String getIsletong() {
		if( isletong == null )
		{
			this.init();
		}
		return isletong;
	}

	/**
	 * Passing null here makes the next getIsletong() call re-run init(), which reloads every field
	 * from the file and discards other setter overrides.
	 */
	public void setIsletong(String isletong) {
		this.isletong = isletong;
	}

	public String getSkyworthCheck() {
		if( skyworthCheck == null )
		{
			this.init();
		}
		return skyworthCheck;
	}

	public void setSkyworthCheck(String skyworthCheck) {
		this.skyworthCheck = skyworthCheck;
	}

	/**
	 * Example: the first call, with proxyExitPort null, runs init(). If the file lacks
	 * "proxyExitPort", the field becomes "" and "" is returned. Because "" is not null, the second
	 * call returns it without reading the file again.
	 */
	public String getProxyExitPort() {
		if( proxyExitPort == null )
		{
			this.init();
		}
		return proxyExitPort;
	}

	public void setProxyExitPort(String proxyExitPort) {
		this.proxyExitPort = proxyExitPort;
	}

	public String getAdvID() {
		
		if( advID == null )
		{
			this.init();
		}
		
		return advID;
	}

	public void setAdvID(String advID) {
		
		this.advID = advID;
	}

	/**
	 * Any getter can be the first one called, so init() may run from inside an unrelated getter;
	 * no call order between getters is needed.
	 */
	public String getAuthDomain() {
		
		if( authDomain == null)
		{
			this.init();
		}
		return authDomain;
	}

	public void setAuthDomain(String authDomain) {
		
		this.authDomain = authDomain;
	}

	public String getSearchUrl() {
		
		if( searchUrl == null )
		{
			this.init();
		}
		
		return searchUrl;
	}

	public void setSearchUrl(String searchUrl) {
		
		this.searchUrl = searchUrl;
	}

	public String getRecommendProgramUrl() {
		
		if( recommendProgramUrl == null )
		{
			this.init();
		}
		
		return recommendProgramUrl;
	}

	public void setRecommendProgramUrl(String recommendProgramUrl) {
		this.recommendProgramUrl = recommendProgramUrl;
	}

	public String getRecommendMoviesUrl() {
		if( recommendMoviesUrl == null )
		{
			this.init();
		}
		return recommendMoviesUrl;
	}

	public void setRecommendMoviesUrl(String recommendMoviesUrl) {
		this.recommendMoviesUrl = recommendMoviesUrl;
	}

	public String getStartUpShowVersion() {
		
		if( startUpShowVersion == null )
		{
			this.init();
		}
		
		return startUpShowVersion;
	}

	public void setStartUpShowVersion(String startUpShowVersion) {
		this.startUpShowVersion = startUpShowVersion;
	}

	public String getPageReportUrl() {
		
		if( pageReportUrl == null )
		{
			this.init();
		}
		
		return pageReportUrl;
	}

	public void setPageReportUrl(String pageReportUrl) {
		this.pageReportUrl = pageReportUrl;
	}

	/**
	 * Backed by the "mironoVersion" key, not "versionCode". Returned as a string, so callers
	 * compare or parse it themselves.
	 */
	public String getVersionCode() {
		
		if( versionCode == null)
		{
			this.init();
		}
		
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	/**
	 * Getter and setter names use "AppId", while the field is appid and the property key is
	 * "appid".
	 */
	public String getAppId() {
		if( appid == null )
		{
			this.init();
		}
		return appid;
	}

	public void setAppId(String appid) {
		this.appid = appid;
	}

	public String getUpgradeUrl() {
		
		if( upgradeurl == null)
		{
			this.init();
		}
		return upgradeurl;
	}

	public void setUpgradeUrl(String upgradeurl) {
		this.upgradeurl = upgradeurl;
	}

	public String getVersionDisplayText() {
		
		if( versionDisplayText == null )
		{
			this.init();
		}
		
		return versionDisplayText;
	}

	public void setVersionDisplayText(String version) {
		this.versionDisplayText = version;
	}

	/**
	 * The accessor names say ProxyConfigName, but the field and key are both proxyconfname.
	 */
	public String getProxyConfigName() {
		
		if( proxyconfname == null )
		{
			this.init();
		}
		
		return proxyconfname;
	}

	public void setProxyConfigName(String proxyconfname) {
		this.proxyconfname = proxyconfname;
	}

	public String getProxyName() {
		
		if( proxyname == null )
		{
			this.init();
		}
		
		return proxyname;
	}

	public void setProxyName(String proxyname) {
		this.proxyname = proxyname;
	}

	public String getProxyPort() {
		
		if( proxyport == null)
		{
			this.init();
		}
		
		return proxyport;
	}

	public void setProxyPort(String proxyport) {
		this.proxyport = proxyport;
	}

	public String getAuthPort() {
		
		if( authport == null)
		{
			this.init();
		}
		
		return authport;
	}

	public void setAuthPort(String authport) {
		this.authport = authport;
	}

	public String getUsbKey() {
		
		if( usbKey == null)
		{
			this.init();
		}
		
		return usbKey;
	}

	public void setUsbKey(String usbKey) {
		this.usbKey = usbKey;
	}

	public String getEpg() {
		
		if( epg == null)
		{
			this.init();
		}
		return epg;
	}

	public void setEpg(String epg) {
		this.epg = epg;
	}

	public String getLiveDomain() {
		
		if( livedomain == null )
		{
			this.init();
		}
		
		return livedomain;
	}

	public void setLiveDomain(String livedomain) {
		this.livedomain = livedomain;
	}

	public String getOemid() {
		
		if( oemid == null )
		{
			this.init();
		}
		
		return oemid;
	}

	public void setOemid(String oemid) {
		this.oemid = oemid;
	}
	
	/**
	 * Reloads all settings from the file in one pass and overwrites every field, including values
	 * set earlier through setters. It is public and not guarded by a loaded flag, so calling it
	 * directly forces a full reread.
	 */
	public void init(){
		
		
		// Needs the application context from LauncherApplication.GetInstance(), so getters can be
		// used only once that application object is available.
		PropertiesUtil  properties=new PropertiesUtil(LauncherApplication.GetInstance().getApplicationContext(),"config.properties");
		
		// Each key is read with "" as the fallback, and each value goes through its setter. After
		// this method, a null field would mean the properties helper returned null rather than the
		// fallback.
		setOemid(properties.getProperty("oemid", "")); 
		setLiveDomain(properties.getProperty("livedomain", ""));
		setSearchUrl(properties.getProperty("searchUrl", ""));
		setRecommendProgramUrl(properties.getProperty("recommendProgramUrl", ""));
		setRecommendMoviesUrl(properties.getProperty("recommendMoviesUrl", ""));
		setAuthDomain(properties.getProperty("authDomain", ""));
		setEpg(properties.getProperty("epg", ""));
		// Property keys are case-sensitive and do not always match the field names. Here usbKey is
		// read from "usbkey", and below versionCode comes from "mironoVersion" and pageReportUrl
		// from "PageReportUrl". Rename a key here and in the file together.
		setUsbKey(properties.getProperty("usbkey", ""));
		setAuthPort(properties.getProperty("authport", ""));
		setProxyPort(properties.getProperty("proxyport", ""));
		setProxyExitPort(properties.getProperty("proxyExitPort", ""));
		setProxyName(properties.getProperty("proxyname", ""));
		setProxyConfigName(properties.getProperty("proxyconfname", ""));
		setVersionDisplayText(properties.getProperty("versionDisplayText", ""));
		setAppId(properties.getProperty("appid", ""));
		setUpgradeUrl(properties.getProperty("upgradeurl", ""));
		setVersionCode(properties.getProperty("mironoVersion", ""));
		// Here the key starts with a capital letter, unlike the field pageReportUrl.
		setPageReportUrl(properties.getProperty("PageReportUrl", ""));
		setStartUpShowVersion(properties.getProperty("startUpShowVersion", ""));
		setAdvID(properties.getProperty("advID", ""));
		// showRegister, skyworthCheck and isletong hold flag-like text; the shown code does no
		// boolean conversion.
		setShowRegister(properties.getProperty("showRegister", ""));
		setRegisterUrl(properties.getProperty("registerUrl", ""));
		setSkyworthCheck(properties.getProperty("skyworthCheck", ""));
		setInterfaceVersion(properties.getProperty("interfaceVersion", ""));
		setEpgUpgradeUrl(properties.getProperty("epgUpgradeUrl", ""));
		setIsletong(properties.getProperty("isletong", ""));
		setRecommendTipsLongpress(properties.getProperty("recommendTipsLongpress", ""));
		
	}

	/**
	 * Same lazy-load rule as the other getters: a null field triggers a full init() before the
	 * value is returned.
	 */
	public String getShowRegister() {
		
		if( showRegister == null )
		{
			this.init();
		}
		
		return showRegister;
	}

	public void setShowRegister(String showRegister) {
		this.showRegister = showRegister;
	}

	public String getRegisterUrl() {
		
		if( registerUrl == null )
		{
			this.init();
		}
		
		return registerUrl;
	}

	public void setRegisterUrl(String registerUrl) {
		this.registerUrl = registerUrl;
	}

	/**
	 * The interface version is returned exactly as written in the file, with no numeric check.
	 */
	public String getInterfaceVersion() {
		
		if( interfaceVersion == null )
		{
			this.init();
		}
		return interfaceVersion;
	}

	public void setInterfaceVersion(String interfaceVersion) {
		this.interfaceVersion = interfaceVersion;
	}
	
	public String getEpgUpgradeUrl() {
		
		if( epgUpgradeUrl == null )
		{
			this.init();
		}
		
		return epgUpgradeUrl;
	}

	public void setEpgUpgradeUrl(String epgUpgradeUrl) {
		this.epgUpgradeUrl = epgUpgradeUrl;
	}

	/**
	 * This is the last field filled by init(). Since init() sets every field before returning,
	 * calling this after any other getter returns the cached value without reading the file.
	 */
	public String getRecommendTipsLongpress() {
		
		if( recommendTipsLongpress == null )
		{
			this.init();
		}
		return recommendTipsLongpress;
	}

	/**
	 * Changes only the in-memory value; the properties file is never written back.
	 */
	public void setRecommendTipsLongpress(String recommendTipsLongpress) {
		this.recommendTipsLongpress = recommendTipsLongpress;
	}
}
