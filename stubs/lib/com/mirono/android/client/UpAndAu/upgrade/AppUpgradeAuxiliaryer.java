// Stand-in for the upgrade library's version check (the real UpAndAu jar is not available here).
// It asks host?oemid=&appid=&packagename=&version=&hid= and reads the reply
// <upgrade status="0" version="V" url="U" fid="F" required="0|1"/>: status 0 with a version above
// the app's one is an upgrade, status 1 is none, anything else an error.
package com.mirono.android.client.UpAndAu.upgrade;

import android.util.Xml;

import com.mirono.android.client.UpAndAu.model.UpdateInfo;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.xmlpull.v1.XmlPullParser;

public class AppUpgradeAuxiliaryer {

	public interface UpgradeVersionCheckCallBack {
		void onHasUpgrade(UpdateInfo updateInfo);

		void onNOUpgrade(UpdateInfo updateInfo);

		void onError(String errorMsg);
	}

	private final String checkUrl;
	private final String versionCode;
	private final UpgradeVersionCheckCallBack callBack;

	public AppUpgradeAuxiliaryer(String host, String oemid, String appId, String packageName,
			String versionCode, String hid, UpgradeVersionCheckCallBack callBack) {
		this.checkUrl = host + "?oemid=" + encode(oemid) + "&appid=" + encode(appId)
				+ "&packagename=" + encode(packageName) + "&version=" + encode(versionCode)
				+ "&hid=" + encode(hid);
		this.versionCode = versionCode;
		this.callBack = callBack;
	}

	/** Checks on a thread of its own; the callback is called there. */
	public void checkVersion() {
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(checkUrl).openConnection();
					connection.setConnectTimeout(10 * 1000);
					connection.setReadTimeout(10 * 1000);
					InputStream in = connection.getInputStream();
					XmlPullParser parser = Xml.newPullParser();
					parser.setInput(in, "UTF-8");
					while (parser.getEventType() != XmlPullParser.START_TAG) {
						parser.next();
					}
					String status = parser.getAttributeValue(null, "status");
					UpdateInfo info = new UpdateInfo(parser.getAttributeValue(null, "version"),
							parser.getAttributeValue(null, "url"), parser.getAttributeValue(null, "fid"),
							"1".equals(parser.getAttributeValue(null, "required")));
					in.close();
					connection.disconnect();
					if ("0".equals(status) && newer(info.getCurrentVersion())) {
						callBack.onHasUpgrade(info);
					} else if ("0".equals(status) || "1".equals(status)) {
						callBack.onNOUpgrade(info);
					} else {
						callBack.onError("upgrade status " + status);
					}
				} catch (Exception e) {
					callBack.onError(String.valueOf(e));
				}
			}
		}.start();
	}

	private boolean newer(String version) {
		try {
			return Integer.parseInt(version.trim()) > Integer.parseInt(versionCode.trim());
		} catch (RuntimeException e) {
			return false;
		}
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
