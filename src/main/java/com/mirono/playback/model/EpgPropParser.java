/*
 * Reads the text of Activity, Package, Parameter and EpgUrl elements into one EpgProp created at
 * the document start; a repeated element overwrites the earlier value, and an absent one leaves
 * its setter uncalled.
 */
package com.mirono.playback.model;

import com.mirono.playback.base.BaseParser;

import org.xmlpull.v1.XmlPullParser;

public class EpgPropParser extends BaseParser {

	private EpgProp epgProp = null;

	public EpgProp getEpgProp() {
		return epgProp;
	}

	@Override
	public void parse(XmlPullParser xmlPullParser) throws Exception {
		int eventType = xmlPullParser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				// If parsing starts past the document start this never runs, and the first
				// matching element throws NullPointerException.
				epgProp = new EpgProp();
				break;
			case XmlPullParser.START_TAG:
				if ("Activity".equals(xmlPullParser.getName())) {
					epgProp.setActivity(xmlPullParser.nextText());
				} else if ("Package".equals(xmlPullParser.getName())) {
					epgProp.setPkg(xmlPullParser.nextText());
				} else if ("Parameter".equals(xmlPullParser.getName())) {
					epgProp.setParameter(xmlPullParser.nextText());
				} else if ("EpgUrl".equals(xmlPullParser.getName())) {
					epgProp.setEpgUrl(xmlPullParser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			}
			eventType = xmlPullParser.next();
		}
	}

}
