/*
 * Persists launcher state on the device in two places: a private SharedPreferences file for single
 * string values (last channel, oem id, uid, hid, portal and a set of server URLs) and XML files
 * under the application's file path for channel and per-channel date data. Each save/get pair
 * shares one key constant, and every getter returns null until its save has run. getChannelInfo
 * parses channel.xml and attaches the first channel's dates through getDateList, which falls back
 * to TVManager when the local date file cannot be read. deleteFiles wipes the preferences and
 * channel.xml.
 */
package com.mirono.playback.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.mirono.playback.LauncherApplication;
import com.mirono.playback.base.common.FileUtil;
import com.mirono.playback.base.common.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class LocalManager {

    /**
     * Name of the preferences file; every key below lives in this one file, so deleteFiles clears
     * them all together.
     */
    private static final String PREFERENCES_NAME = "local";

    private static final String CHANNEL_FILE_NAME = "channel.xml";

    /**
     * Subdirectory of the file path holding one date file per channel, named by the channel id,
     * e.g. <filePath>/program/<channelId>.
     */
    public static final String DATE_PATH_NAME = "program";

    /**
     * Created eagerly during class initialization, so the constructor's call to
     * LauncherApplication.GetInstance() runs the first time this class is touched; the application
     * object has to be available by then.
     */
    private static LocalManager instance = new LocalManager();

    private SharedPreferences preferences = null;

    private LocalManager() {
        preferences = LauncherApplication.GetInstance().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static LocalManager GetInstance() {

        return instance;
    }

    private static final String CHANNEL_ID = "id";

    /**
     * Stored under key "id" and read back by getLastChannel; commit writes synchronously before
     * returning, and its boolean result is not used.
     */
    public void saveLastChannel(String channelId) {
        Editor editor = preferences.edit();
        editor.putString(CHANNEL_ID, channelId);
        editor.commit();
    }

    private static final String OEMID = "oemid";

    public void saveOemid(String oemid) {
        Editor editor = preferences.edit();
        editor.putString(OEMID, oemid);
        editor.commit();
    }

    public String getOemid() {
        // Returns null when no oem id has been saved yet or after deleteFiles cleared the
        // preferences.
        return preferences.getString(OEMID, null);
    }

    private static final String BASE_URL = "base_url";

    public void saveBaseUrl(String base_url) {
        Editor editor = preferences.edit();
        editor.putString(BASE_URL, base_url);
        editor.commit();
    }

    public String getBaseUrl() {
        return preferences.getString(BASE_URL, null);
    }

    private static final String LUNBO_URL = "lunbo_url";

    public void saveLunboUrl(String lunbo_url) {
        Editor editor = preferences.edit();
        editor.putString(LUNBO_URL, lunbo_url);
        editor.commit();
    }

    public String getLunboUrl() {
        return preferences.getString(LUNBO_URL, null);
    }

    private static final String SEARCH_URL = "search_url";

    public void saveSearchUrl(String search_url) {
        Editor editor = preferences.edit();
        editor.putString(SEARCH_URL, search_url);
        editor.commit();
    }

    public String getSearchUrl() {
        return preferences.getString(SEARCH_URL, null);
    }

    private static final String RECOMMEND_PROGRAM_URL = "recommend_program_url";

    public void saveRecommendProgramUrl(String recommend_program_url) {
        Editor editor = preferences.edit();
        editor.putString(RECOMMEND_PROGRAM_URL, recommend_program_url);
        editor.commit();
    }

    public String getRecommendProgramUrl() {
        return preferences.getString(RECOMMEND_PROGRAM_URL, null);
    }

    private static final String RECOMMEND_MOVIES_URL = "recommend_movies_url";

    public void saveRecommendMoviesUrl(String recommend_movies_url) {
        Editor editor = preferences.edit();
        editor.putString(RECOMMEND_MOVIES_URL, recommend_movies_url);
        editor.commit();
    }

    public String getRecommendMoviesUrl() {
        return preferences.getString(RECOMMEND_MOVIES_URL, null);
    }

    private static final String UPGRADE_URL = "upgrade_url";

    public void saveUpgradeUrl(String upgrade_url) {
        Editor editor = preferences.edit();
        editor.putString(UPGRADE_URL, upgrade_url);
        editor.commit();
    }

    public String getUpgradeUrl() {
        return preferences.getString(UPGRADE_URL, null);
    }

    private static final String REPORT_URL = "report_url";

    public void saveReportUrl(String report_url) {
        Editor editor = preferences.edit();
        editor.putString(REPORT_URL, report_url);
        editor.commit();
    }

    public String getReportUrl() {
        return preferences.getString(REPORT_URL, null);
    }

    private static final String UID = "uid";

    public void saveUid(String uid) {
        Editor editor = preferences.edit();
        editor.putString(UID, uid);
        editor.commit();
    }

    public String getUid() {
        return preferences.getString(UID, null);
    }

    private static final String HID = "hid";

    public void saveHid(String hid) {
        Editor editor = preferences.edit();
        editor.putString(HID, hid);
        editor.commit();
    }

    public String getHid() {
        return preferences.getString(HID, null);
    }

    private static final String PORTAL = "portal";

    public void savePortal(String portal) {
        Editor editor = preferences.edit();
        editor.putString(PORTAL, portal);
        editor.commit();
    }

    public String getPortal() {
        return preferences.getString(PORTAL, null);
    }

    /**
     * Reads the value saved by saveLastChannel under the same key; null if none was saved.
     */
    public String getLastChannel() {
        return preferences.getString(CHANNEL_ID, null);
    }

    private static final String LAST_DATE = "last_date";

    public void saveLastDate(String date) {
        Editor editor = preferences.edit();
        editor.putString(LAST_DATE, date);
        editor.commit();
    }

    public String getLastDate() {
        return preferences.getString(LAST_DATE, null);
    }

    /**
     * Hands the source path to FileUtil.saveFileToLocal with the file path as target directory and
     * channel.xml as name; true only when that call returns 0.
     */
    public boolean saveChannelInfo(String xmlPath) {
        return FileUtil.saveFileToLocal(xmlPath, LauncherApplication.GetInstance().getFilePath(), CHANNEL_FILE_NAME) == 0;
    }

    /**
     * Makes sure <filePath>/program exists first (mkdirs also creates missing parents) so the save
     * has a target directory, then stores the file with the channel id as its name; true only when
     * saveFileToLocal returns 0.
     */
    public boolean saveDateInfo(String xmlPath, String channelId) {
        String filePath = LauncherApplication.GetInstance().getFilePath() + "/" + DATE_PATH_NAME;
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return FileUtil.saveFileToLocal(xmlPath, filePath, channelId) == 0;
    }

    /**
     * Never returns null: with no channel.xml, or on a parse error before channels are added, it
     * returns an info object with an empty channel list and a null time.
     */
    public ChannelItemListInfo getChannelInfo() {
        ChannelItemListInfo channelListInfo = new ChannelItemListInfo();
        List<ChannelItem> retList = new ArrayList<ChannelItem>();
        String filePath = LauncherApplication.GetInstance().getFilePath() + "/" + CHANNEL_FILE_NAME;
        InputStream in = null;
        String time = null;
        File channelFile = new File(filePath);
        if (channelFile.exists()) {
            try {
                in = new FileInputStream(channelFile);
                ChannelItemParser channelParser = new ChannelItemParser();
                channelParser.setInputStream(in);
                // A null or empty parsed list leaves retList empty and time null, the same result
                // as a missing file.
                if (channelParser.getChannelList() != null && channelParser.getChannelList().size() > 0) {
                    retList.addAll(channelParser.getChannelList());
                    // Only the first channel gets its date list attached, and only when its
                    // per-channel file exists; the other channels keep whatever the parser gave
                    // them.
                    String channelId = channelParser.getChannelList().get(0).getChannelId();
                    String programFilePath = LauncherApplication.GetInstance().getFilePath() + "/" + DATE_PATH_NAME + "/"
                            + channelId;
                    File file = new File(programFilePath);
                    if (file.exists()) {
                        channelParser.getChannelList().get(0).setDateList(getDateList(channelId));
                    }
                    time = channelParser.getTime();
                }
                in.close();
            } catch (Exception e) {
                LogUtil.d("LocalManager---------->getChannelInfo--------->Exception-->" + e.toString());
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
        channelListInfo.setTime(time);
        channelListInfo.setChannelList(retList);
        return channelListInfo;

    }

    /**
     * Reads <filePath>/program/<channelId> with DateParser, closing the stream right after
     * setInputStream. On any exception, such as a missing or unparsable file, it deletes the local
     * file so a broken copy is not read again and returns TVManager's list for the channel
     * instead. It can return null if the parser yields null without throwing.
     */
    public List<DateItem> getDateList(String channelId) {
        InputStream in = null;
        List<DateItem> dateList = null;
        String filePath = LauncherApplication.GetInstance().getFilePath() + "/" + DATE_PATH_NAME + "/" + channelId;
        File file = new File(filePath);
        try {
            in = new FileInputStream(file);
            DateParser dateParser = new DateParser();
            dateParser.setInputStream(in);
            in.close();
            dateList = dateParser.getDateList();
        } catch (Exception e) {
            LogUtil.d("LocalManager---------->getDateList--------->Exception-->" + e.toString());
            file.delete();
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            dateList = TVManager.GetInstance().getDateList(channelId);
        }
        return dateList;
    }

    /**
     * Clears every key in the "local" preferences, not only the URLs, and deletes channel.xml; the
     * per-channel files under program stay on disk.
     */
    public void deleteFiles() {
        preferences.edit().clear().commit();
        String filePath = LauncherApplication.GetInstance().getFilePath() + "/" + CHANNEL_FILE_NAME;
        File channelFile = new File(filePath);
        if (channelFile.exists()) {
            channelFile.delete();
        }
    }

}
