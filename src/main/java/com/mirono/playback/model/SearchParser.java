/*
 * Builds a SearchResult from an XML pull stream of search hits. Attributes of <resource> give the
 * current page, total count and page size; each outer <program> element becomes a ProgramItem
 * filled from its child tags and is appended at its end tag. When </resource> closes, the page
 * count is computed and stored on the result with the current page.
 */
package com.mirono.playback.model;

import com.mirono.playback.base.BaseParser;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class SearchParser extends BaseParser {

	private SearchResult searchResult = null;
	private List<ProgramItem> programList = null;
	private int currentPage = 0;
	private int pageSize = 0;
	private int totalSize = 0;
	private int totalPage = 0;
	private ProgramItem programItem = null;
	/**
	 * True while no item is open, so the next <program> start tag creates one rather than naming
	 * it.
	 */
	private boolean isFirstProgram = true;

	@Override
	public void parse(XmlPullParser xpp) throws Exception {
		int eventType = xpp.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				searchResult = new SearchResult();
				programList = new ArrayList<ProgramItem>();
				searchResult.setProgramList(programList);
				break;
			case XmlPullParser.START_TAG:
				if ("resource".equals(xpp.getName())) {
					final int size = xpp.getAttributeCount();
					for (int i = 0; i < size; i++) {
						if ("page".equals(xpp.getAttributeName(i))) {
							// A non-numeric attribute makes parseInt throw NumberFormatException
							// out of parse.
							currentPage = Integer
									.parseInt(xpp.getAttributeValue(i));
						} else if ("count".equals(xpp.getAttributeName(i))) {
							totalSize = Integer
									.parseInt(xpp.getAttributeValue(i));
						} else if ("pagesize".equals(xpp.getAttributeName(i))) {
							pageSize = Integer
									.parseInt(xpp.getAttributeValue(i));
						}
					}
				} else if ("program".equals(xpp.getName())) {
					// the outer <program> opens an item, a nested one holds its name
					if (isFirstProgram) {
						programItem = new ProgramItem();
						isFirstProgram = false;
					} else {
						programItem.setProgramName(xpp.nextText());
					}
				} else if ("tvid".equals(xpp.getName())) {
					programItem.setChannelId(xpp.nextText());
				} else if ("tvchannelen".equals(xpp.getName())) {
					programItem.setChannelName(xpp.nextText());
				} else if ("forecastdate".equals(xpp.getName())) {
					programItem.setStartTime(xpp.nextText());
				} else if ("endtime".equals(xpp.getName())) {
					programItem.setEndTime(xpp.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				// The inner </program> is consumed by nextText, so this runs once per outer
				// element and re-arms isFirstProgram.
				if ("program".equals(xpp.getName())) {
					programList.add(programItem);
					programItem = null;
					isFirstProgram = true;
				} else if ("resource".equals(xpp.getName()) && totalSize > 0
						&& pageSize > 0) {
					// Rounds up: count 45 with pagesize 10 gives 4 + 1 = 5 pages, while count 40
					// gives 4; the positive-size check keeps the division valid.
					if (totalSize % pageSize == 0) {
						totalPage = totalSize / pageSize;
					} else {
						totalPage = (totalSize / pageSize) + 1;
					}
					searchResult.setCurrentPage(currentPage);
					searchResult.setTotalPage(totalPage);
				}
				break;
			default:
				break;
			}
			eventType = xpp.next();
		}
	}

	public SearchResult getSearchResult() {
		return searchResult;
	}
}
