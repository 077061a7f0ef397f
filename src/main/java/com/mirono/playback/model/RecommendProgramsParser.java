/*
 * Converts an XML pull stream of recommended programs into a list of ProgramItem objects: a <data>
 * start tag opens an item, its tvid, tvchannelen, filmname, starttime and stoptime children set
 * its fields, and the closing </data> appends it to the list read through getProgramList.
 */
package com.mirono.playback.model;

import com.mirono.playback.base.BaseParser;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class RecommendProgramsParser extends BaseParser {

	private List<ProgramItem> programList = null;
	private ProgramItem programItem = null;

	@Override
	public void parse(XmlPullParser xpp) throws Exception {
		int eventType = xpp.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				// The list exists only if parsing began on the start-document event; otherwise
				// getProgramList stays null.
				programList = new ArrayList<ProgramItem>();
				break;
			case XmlPullParser.START_TAG:
				if ("data".equals(xpp.getName())) {
					programItem = new ProgramItem();
				} else if ("tvid".equals(xpp.getName())) {
					// nextText reads the element's text and leaves the parser on its end tag,
					// which the loop's next() then steps past.
					programItem.setChannelId(xpp.nextText());
				} else if ("tvchannelen".equals(xpp.getName())) {
					programItem.setChannelName(xpp.nextText());
				} else if ("filmname".equals(xpp.getName())) {
					programItem.setProgramName(xpp.nextText());
				} else if ("starttime".equals(xpp.getName())) {
					programItem.setStartTime(xpp.nextText());
				} else if ("stoptime".equals(xpp.getName())) {
					programItem.setEndTime(xpp.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				if ("data".equals(xpp.getName()) && programItem != null) {
					programList.add(programItem);
					programItem = null;
				}
				break;
			default:
				break;
			}
			eventType = xpp.next();
		}
	}
	
	public List<ProgramItem> getProgramList(){
		return programList;
	}

}
