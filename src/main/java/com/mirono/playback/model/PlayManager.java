package com.mirono.playback.model;

import android.util.Base64;

import com.mirono.playback.Config;
import com.mirono.playback.base.common.DateUtil;
import com.mirono.playback.base.common.DeviceUtil;
import com.mirono.playback.base.common.LogUtil;
import com.mirono.playback.base.common.NetUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PlayManager {

    /**
     * 
     * @param fid
     *            视频id
     * @param startTime
     *            开始时间
     * @param endTime
     *            结束时间
     * @return PlayUrl
     */

    public PlayUrl getAuthPlayUrl(String fid, long startTime, long endTime) {
        // Both routes use the fixed values mid "1", sid "1", pid "1" and playtype "1500"; only fid
        // and the time range come from the caller.
        return Config.EPG_B2B.equals(Config.GetInstance().getEpg()) ? getB2BPlayUrl(fid, startTime, endTime) : getAuthPlayUrl("1", "1", fid, "1", "1500", startTime, endTime);
    }

    /**
     * Returns null when the connection fails; if the reply cannot be parsed the PlayUrl may be
     * null or only partly filled, since PlayUrlParser only prints its errors.
     */
    private PlayUrl getAuthPlayUrl(String mid, String sid, String fid, String pid, String playtype, long startTime, long endTime) {
        StringBuffer httpBuffer = new StringBuffer();
        String authUrl = formatAuthPlayUrl(mid, sid, fid, pid, playtype, startTime, endTime);
        LogUtil.d("formatAuthPlayUrl-->" + authUrl);
        PlayUrl playUrl = null;
        if (NetUtil.connectServer(authUrl, httpBuffer, 1, 2, 5)) {
            String httpMessage = httpBuffer.toString();
            LogUtil.d("Auth start httpmessage----->" + httpMessage);
            PlayUrlParser parser = new PlayUrlParser(httpMessage);
            parser.parser();
            playUrl = parser.getPlayUrl();
        }
        return playUrl;
    }

    /**
     * Same routing as getAuthPlayUrl, but the configured advertisement id goes in the pid slot,
     * fid is "1" and playtype "5000". Returns null if the connection fails.
     */
    public PlayUrl getAdUrl() {
        PlayUrl playUrl = null;
        if (Config.EPG_B2B.equals(Config.GetInstance().getEpg())) {
            playUrl = getB2BAdUrl();
        } else {
            StringBuffer httpBuffer = new StringBuffer();
            String adUrl = formatAdUrl("1", "1", "1", Config.GetInstance().getAdvID(), "5000");
            LogUtil.d("formatAuthPlayUrl-->" + adUrl);
            if (NetUtil.connectServer(adUrl, httpBuffer, 1, 10)) {
                String httpMessage = httpBuffer.toString();
                LogUtil.d("Auth start httpmessage----->" + httpMessage);
                PlayUrlParser parser = new PlayUrlParser(httpMessage);
                parser.parser();
                playUrl = parser.getPlayUrl();
            }
        }
        return playUrl;
    }

    /**
     * Builds a plain /playauth query with output=xml and a rand value from DateUtil.getDateTime();
     * only fid is URL-encoded. Returns an empty string if UTF-8 encoding is reported unsupported.
     */
    private String formatAdUrl(String mid, String sid, String fid, String pid, String playtype) {
        String validateURL = "";
        try {
            validateURL = "http://127.0.0.1:" + Config.GetInstance().getAuthPort() + "/playauth?mid=" + mid + "&sid=" + sid + "&fid=" + URLEncoder.encode(fid, "UTF-8") + "&pid=" + pid + "&playtype="
                    + playtype + "&output=xml&rand=" + DateUtil.getDateTime();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return validateURL;
    }

    /**
     * Wraps the request in a JSON object inside <req><data>...</data></req>, passed as the reqinfo
     * value of /query. Any exception is swallowed and yields an empty string, which the caller
     * then hands to connectServer as the URL.
     */
    private String formatAuthPlayUrl(String mid, String sid, String fid, String pid, String playtype, long stime, long etime) {
        String validateURL = "";
        try {
            String downUrl = "";
            // The port parameter is left out only when the proxy port is "5656". Example: stime
            // 100, etime 200 and proxy port "8080" give
            // stime=100&etime=200&port=8080&ext=oid:<oemid>, with the oem id taken from TVManager.
            if ("5656".equals(Config.GetInstance().getProxyPort())) {
                downUrl = "stime=" + stime + "&etime=" + etime + "&ext=oid:" + TVManager.GetInstance().getOemid();
            } else {
                downUrl = "stime=" + stime + "&etime=" + etime + "&port=" + Config.GetInstance().getProxyPort() + "&ext=oid:" + TVManager.GetInstance().getOemid();
            }
            // NO_WRAP keeps the Base64 text on one line so it fits inside a JSON string value;
            // getBytes uses the platform default charset.
            String downUrlBase64 = Base64.encodeToString(downUrl.getBytes(), Base64.NO_WRAP);
            StringBuffer sb = new StringBuffer();
            sb.append("{\"action\":\"playauth\",");
            sb.append("\"mid\":");
            sb.append("\"" + mid + "\",");
            sb.append("\"sid\":");
            sb.append("\"" + sid + "\",");
            sb.append("\"fid\":");
            sb.append("\"" + URLEncoder.encode(fid, "UTF-8") + "\",");
            sb.append("\"pid\":");
            sb.append("\"" + pid + "\",");
            sb.append("\"time\":");
            // The time field is the current epoch milliseconds at the moment the URL is built, so
            // two calls produce different requests.
            sb.append("\"" + System.currentTimeMillis() + "\",");
            sb.append("\"playtype\":");
            sb.append("\"" + playtype + "\",");
            sb.append("\"ext\":");
            sb.append("\"" + downUrlBase64 + "\"}");
            validateURL = "http://127.0.0.1:" + Config.GetInstance().getAuthPort() + "/query?reqinfo=<req><data>" + sb.toString() + "</data></req>";
            LogUtil.d("formatAuthPlayUrl--authUrl----->" + validateURL);
        } catch (Exception e) {
        }
        return validateURL;
    }

    /**
     * B2B playback request with the same fixed mid, sid, pid and playtype values as the local
     * route; null when the connection fails.
     */
    private PlayUrl getB2BPlayUrl(String fid, long startTime, long endTime) {
        StringBuffer httpBuffer = new StringBuffer();
        String authUrl = formatB2BLivePlayUrl("1", "1", fid, "1", "1500", startTime, endTime);
        LogUtil.d("formatB2BLivePlayUrl-->" + authUrl);
        PlayUrl playUrl = null;
        if (NetUtil.connectServer(authUrl, httpBuffer, 1, 10)) {
            String httpMessage = httpBuffer.toString();
            LogUtil.d("Auth start httpmessage----->" + httpMessage);
            if (httpMessage != null) {
                PlayUrlParser parser = new PlayUrlParser(httpMessage);
                parser.parser();
                playUrl = parser.getPlayUrl();
            }
        }
        return playUrl;
    }

    /**
     * Same ext encoding as formatAuthPlayUrl, except the oem id comes from Config instead of
     * TVManager. The result is a plain query on Config's auth domain that also carries oemid, the
     * device MAC address as hid and uid fixed to "21"; an encoding failure yields an empty string.
     */
    private String formatB2BLivePlayUrl(String mid, String sid, String fid, String pid, String playtype, long stime, long etime) {
        String validateURL = "";
        try {
            String downUrl = "";
            if ("5656".equals(Config.GetInstance().getProxyPort())) {
                downUrl = "stime=" + stime + "&etime=" + etime + "&ext=oid:" + Config.GetInstance().getOemid();
            } else {
                downUrl = "stime=" + stime + "&etime=" + etime + "&port=" + Config.GetInstance().getProxyPort() + "&ext=oid:" + Config.GetInstance().getOemid();
            }
            String downUrlBase64 = Base64.encodeToString(downUrl.getBytes(), Base64.NO_WRAP);
            StringBuffer sb = new StringBuffer();
            sb.append(Config.GetInstance().getAuthDomain());
            sb.append("/Service.do?action=b2bplayauth");
            sb.append("&mid=");
            sb.append(mid);
            sb.append("&sid=");
            sb.append(sid);
            sb.append("&fid=");
            sb.append(URLEncoder.encode(fid, "UTF-8"));
            sb.append("&pid=");
            sb.append(pid);
            sb.append("&playtype=");
            sb.append(playtype);
            sb.append("&oemid=");
            sb.append(Config.GetInstance().getOemid());
            sb.append("&hid=");
            sb.append(DeviceUtil.getMacAddress());
            sb.append("&uid=");
            sb.append("21");
            sb.append("&ext=");
            sb.append(downUrlBase64);
            validateURL = sb.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return validateURL;
    }

    /**
     * B2B advertisement request; the ad id goes in pid and playtype is "5000", as in the local ad
     * route.
     */
    private PlayUrl getB2BAdUrl() {
        StringBuffer httpBuffer = new StringBuffer();
        String authUrl = formatB2BAdUrl("1", "1", "1", Config.GetInstance().getAdvID(), "5000");
        LogUtil.d("formatB2BAdUrl-->" + authUrl);
        PlayUrl playUrl = null;
        if (NetUtil.connectServer(authUrl, httpBuffer, 1, 10)) {
            String httpMessage = httpBuffer.toString();
            LogUtil.d("getB2BAdUrl httpmessage----->" + httpMessage);
            PlayUrlParser parser = new PlayUrlParser(httpMessage);
            parser.parser();
            playUrl = parser.getPlayUrl();
        }
        return playUrl;
    }

    /**
     * Same query as formatB2BLivePlayUrl minus the ext parameter, so no time range is sent for
     * advertisements; an encoding failure yields an empty string.
     */
    private String formatB2BAdUrl(String mid, String sid, String fid, String pid, String playtype) {
        String validateURL = "";
        try {
            StringBuffer sb = new StringBuffer();
            sb.append(Config.GetInstance().getAuthDomain());
            sb.append("/Service.do?action=b2bplayauth");
            sb.append("&mid=");
            sb.append(mid);
            sb.append("&sid=");
            sb.append(sid);
            sb.append("&fid=");
            sb.append(URLEncoder.encode(fid, "UTF-8"));
            sb.append("&pid=");
            sb.append(pid);
            sb.append("&playtype=");
            sb.append(playtype);
            sb.append("&oemid=");
            sb.append(Config.GetInstance().getOemid());
            sb.append("&hid=");
            sb.append(DeviceUtil.getMacAddress());
            sb.append("&uid=");
            sb.append("21");
            validateURL = sb.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return validateURL;
    }

}
