/*
 * Builds a list of channels from a pull-parser event stream, each channel holding its dates and
 * each date holding its programs. State carries across events in fields: a Content start opens a
 * new channel and date list, a FilmlistSet start opens a date whose program list is attached at
 * once, and Film and FilmName fill the current program. End tags then link each finished object
 * into its parent, so parse must run before getChannelList or getTime return anything.
 */
package com.mirono.playback.model;

import com.mirono.playback.base.BaseParser;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class ChannelItemParser extends BaseParser {

	private List<ChannelItem> channelList = null;
	private List<DateItem> dateList = null;
	private List<ProgramItem> programList = null;

	private ChannelItem channelItem = null;
	private DateItem dateItem = null;
	private ProgramItem programItem = null;
	/**
	 * Stays empty unless a LiveLookbackList element carries a Time attribute.
	 */
	private String time = "";

	@Override
	public void parse(XmlPullParser xmlPullParser) throws Exception {
		int eventType = xmlPullParser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				// The list exists only if parse starts at the document start; otherwise it stays
				// null and every channel is dropped by the null check below.
				channelList = new ArrayList<ChannelItem>();
				break;
			case XmlPullParser.START_TAG:
				if ("LiveLookbackList".equals(xmlPullParser.getName())) {
					int count = xmlPullParser.getAttributeCount();
					for (int i = 0; i < count; i++) {
						if ("Time".equals(xmlPullParser.getAttributeName(i))) {
							// Keeps the first ten characters; a value shorter than ten throws
							// StringIndexOutOfBoundsException out of parse.
							time = xmlPullParser.getAttributeValue(i).substring(0, 10);
							break;
						}
					}
				} else if ("Content".equals(xmlPullParser.getName())) {
					channelItem = new ChannelItem();
					dateList = new ArrayList<DateItem>();
					int count = xmlPullParser.getAttributeCount();
					for (int i = 0; i < count; i++) {
						if ("ChannelId".equals(xmlPullParser.getAttributeName(i))) {
							channelItem.setChannelId(xmlPullParser.getAttributeValue(i));
						} else if ("ChannelName".equals(xmlPullParser.getAttributeName(i))) {
							channelItem.setChannelName(xmlPullParser.getAttributeValue(i));
						}
					}
				} else if ("FilmlistSet".equals(xmlPullParser.getName())) {
					dateItem = new DateItem();
					programList = new ArrayList<ProgramItem>();
					// Attached before any Film is read, so programs added to programList later
					// appear in this date without another set call.
					dateItem.setProgramList(programList);
					int count = xmlPullParser.getAttributeCount();
					for (int i = 0; i < count; i++) {
						if ("Date".equals(xmlPullParser.getAttributeName(i))) {
							dateItem.setDate(xmlPullParser.getAttributeValue(i));
							break;
						}
					}
				} else if ("Film".equals(xmlPullParser.getName())) {
					programItem = new ProgramItem();
					int count = xmlPullParser.getAttributeCount();
					for (int i = 0; i < count; i++) {
						if ("FilmID".equals(xmlPullParser.getAttributeName(i))) {
							programItem.setProgramId(xmlPullParser.getAttributeValue(i));
						} else if ("ForecastDate".equals(xmlPullParser.getAttributeName(i))) {
							programItem.setStartTime(xmlPullParser.getAttributeValue(i));
						} else if ("EndTime".equals(xmlPullParser.getAttributeName(i))) {
							programItem.setEndTime(xmlPullParser.getAttributeValue(i));
						}
					}
				} else if ("FilmName".equals(xmlPullParser.getName())) {
					// Needs a Film start first, since programItem is null until then and this
					// would throw NullPointerException.
					programItem.setProgramName(xmlPullParser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				if ("FilmlistSet".equals(xmlPullParser.getName()) && dateItem != null) {
					if (dateList != null) {
						// Inserting at index 0 reverses document order: sets for dates A, B, C end
						// up as C, B, A.
						dateList.add(0, dateItem);
					}
				} else if ("Film".equals(xmlPullParser.getName()) && programItem != null) {
					if (programList != null) {
						programList.add(programItem);
					}
				} else if ("Content".equals(xmlPullParser.getName())) {
					if (channelItem != null) {
						// A channel listed without dates keeps a null list, so its dates are fetched.
						channelItem.setDateList(dateList.isEmpty() ? null : dateList);
						if (channelList != null) {
							channelList.add(channelItem);
						}
					}
				}
				break;
			}
			eventType = xmlPullParser.next();
		}
	}

	public List<ChannelItem> getChannelList() {
		return channelList;
	}

	public String getTime() {
		return time;
	}

}
