/*
 * Builds a list of dates, each with its programs, from a pull-parser event stream that has no
 * channel wrapper. A FilmlistSet start opens the current date and attaches its empty program list,
 * Film and FilmName fill the current program, and end tags add finished objects to their lists.
 */
package com.mirono.playback.model;

import com.mirono.playback.base.BaseParser;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class DateParser extends BaseParser {

	private List<DateItem> dateList = null;
	private List<ProgramItem> programList = null;

	private DateItem dateItem = null;
	private ProgramItem programItem = null;

	@Override
	public void parse(XmlPullParser xmlPullParser) throws Exception {
		int eventType = xmlPullParser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				// Created only at the document start, so a parser already past it leaves
				// getDateList null.
				dateList = new ArrayList<DateItem>();
				break;
			case XmlPullParser.START_TAG:
				if ("FilmlistSet".equals(xmlPullParser.getName())) {
					dateItem = new DateItem();
					programList = new ArrayList<ProgramItem>();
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
					// Throws NullPointerException if a FilmName comes before any Film start.
					programItem.setProgramName(xmlPullParser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				if ("FilmlistSet".equals(xmlPullParser.getName()) && dateItem != null) {
					if (dateList != null) {
						// Index 0 prepends, so the last set in the document comes first: sets in
						// order X, Y become Y, X.
						dateList.add(0, dateItem);
					}
				} else if ("Film".equals(xmlPullParser.getName())) {
					if (programItem != null && programList != null) {
						programList.add(programItem);
					}
				}
				break;
			}
			eventType = xmlPullParser.next();
		}
	}

	/**
	 * Returns null before parse runs.
	 */
	public List<DateItem> getDateList() {
		return dateList;
	}

}
