/*
 * Walks every event of the document and keeps the trimmed text of each Time element; getTime
 * returns null if none was found, and a later Time element overwrites an earlier one.
 */
package com.mirono.playback.model;

import com.mirono.playback.base.BaseParser;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the server clock from the ctype=14 reply, &lt;Time&gt;yyyy-MM-dd kk:mm:ss&lt;/Time&gt;.
 */
public class TimeParser extends BaseParser {

	private String time = null;

	@Override
	public void parse(XmlPullParser xmlPullParser) throws Exception {
		int eventType = xmlPullParser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG && "Time".equals(xmlPullParser.getName())) {
				time = xmlPullParser.nextText().trim();
			}
			eventType = xmlPullParser.next();
		}
	}

	public String getTime() {
		return time;
	}
}
