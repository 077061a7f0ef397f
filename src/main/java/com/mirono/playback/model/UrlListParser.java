/*
 * Turns an XML reply held as a string into a UrlList of service addresses. A caller builds the
 * parser with the reply, runs parser() or parserInterface(), then reads getUrlList(), which is
 * null before a run and after a failed one. Both methods walk the same pull-parser events and fill
 * the same fields, but they read different layouts: parser() takes each address from a urllist
 * element keyed by its attribute, while parserInterface() pairs Url and SourceUrl elements. Each
 * run starts a fresh list at the document's first event.
 */
package com.mirono.playback.model;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class UrlListParser {

	private UrlList urlList;
	private String httpMessage;

	public UrlListParser(String httpMessage) {
		this.httpMessage = httpMessage;
	}

	public UrlList getUrlList() {
		return urlList;
	}

	/**
	 * Reads the layout where each address is the text of a urllist element whose key attribute
	 * names it; tag and key match ignoring case, and unknown or missing keys are passed over.
	 */
	public void parser() {
		try {

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xmlPullParser = factory.newPullParser();
			xmlPullParser.setInput(new StringReader(httpMessage));
			int type = xmlPullParser.getEventType();
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					urlList = new UrlList();
					break;
				case XmlPullParser.START_TAG:
					String startTag = xmlPullParser.getName();
					if ("urllist".equalsIgnoreCase(startTag)) {
						int count = xmlPullParser.getAttributeCount();
						for (int i = 0; i < count; i++) {
							String attributeName = xmlPullParser
									.getAttributeName(i);
							if ("key".equalsIgnoreCase(attributeName)) {
								String key = xmlPullParser.getAttributeValue(i);
								// once a known key is handled the parser has moved past the tag, so stop reading attributes
								if ("livetv".equalsIgnoreCase(key)) {
									// nextText() returns the element's text and leaves the parser
									// on its end tag. Only the part before the first '?' is kept,
									// so a/live?id=5 becomes a/live; text without a '?' leaves the
									// address unset.
									String liveTmp = xmlPullParser.nextText()
											.trim();
									if (liveTmp != null
											&& liveTmp.contains("?")) {
										String url = liveTmp.substring(0,
												liveTmp.indexOf("?"));
										urlList.setLiveTV(url);
									}
									break;
								} else if ("repeattv".equalsIgnoreCase(key)) {
									String lunboTmp = xmlPullParser.nextText()
											.trim();
									if (lunboTmp != null
											&& lunboTmp.contains("?")) {
										String url = lunboTmp.substring(0,
												lunboTmp.indexOf("?"));
										urlList.setLunbo(url);
									}
									break;
								} else if ("PlayBackRecommend"
										.equalsIgnoreCase(key)) {
									// The other keys store the trimmed text whole, query included.
									urlList.setRecommendProgramUrl(xmlPullParser
											.nextText().trim());
									break;
								} else if ("PlayBackSearch"
										.equalsIgnoreCase(key)) {
									urlList.setSearchUrl(xmlPullParser.nextText()
											.trim());
									break;
								} else if ("PlayBackvod".equalsIgnoreCase(key)) {
									urlList.setRecommendMoviesUrl(xmlPullParser
											.nextText().trim());
									break;
								} else if ("ad_upgrade_url".equalsIgnoreCase(key)) {
									urlList.setUpgrade(xmlPullParser
											.nextText().trim());
									break;
								} else if ("play_ad_report".equalsIgnoreCase(key)) {
									urlList.setReport(xmlPullParser
											.nextText().trim());
									break;
								}
							}
						}
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
				type = xmlPullParser.next();
			}
		} catch (Exception e) {
			// A reply that cannot be read whole gives no list, which callers take as failure.
			urlList = null;
		}
	}

	/**
	 * Reads the layout where Status and Message give their text directly, each Url element names a
	 * key in its first attribute, and the SourceUrl after it is filed under that key.
	 */
	public void parserInterface() {
		try {

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xmlPullParser = factory.newPullParser();
			xmlPullParser.setInput(new StringReader(httpMessage));
			int type = xmlPullParser.getEventType();
			// Holds the latest Url key until the next Url, so a SourceUrl before any Url is
			// ignored, and several after one Url overwrite each other.
			String key = null;
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					urlList = new UrlList();
					break;
				case XmlPullParser.START_TAG:
					String startTag = xmlPullParser.getName();

					if ("Status".equalsIgnoreCase(startTag)) {

						urlList.setStatus(xmlPullParser.nextText().trim());

					} else if ("Message".equalsIgnoreCase(startTag)) {

						urlList.setMessage(xmlPullParser.nextText().trim());

					} else if ("Url".equalsIgnoreCase(startTag)) {
						// Read by position, not by name: a Url element with no attributes throws,
						// and the whole parse ends with a null list.
						key = xmlPullParser.getAttributeValue(0);

					} else if ("SourceUrl".equalsIgnoreCase(startTag)) {

						// Same rule as parser(): live and repeat addresses keep only what precedes
						// '?' and are skipped when it is absent.
						if ("livetv".equalsIgnoreCase(key)) {
							String liveTmp = xmlPullParser.nextText().trim();
							if (liveTmp != null && liveTmp.contains("?")) {
								String url = liveTmp.substring(0,
										liveTmp.indexOf("?"));
								urlList.setLiveTV(url);
							}
						} else if ("repeattv".equalsIgnoreCase(key)) {
							String lunboTmp = xmlPullParser.nextText().trim();
							if (lunboTmp != null && lunboTmp.contains("?")) {
								String url = lunboTmp.substring(0,
										lunboTmp.indexOf("?"));
								urlList.setLunbo(url);
							}
						} else if ("PlayBackRecommend".equalsIgnoreCase(key)) {
							urlList.setRecommendProgramUrl(xmlPullParser.nextText()
									.trim());
						} else if ("PlayBackSearch".equalsIgnoreCase(key)) {
							urlList.setSearchUrl(xmlPullParser.nextText().trim());
						} else if ("PlayBackvod".equalsIgnoreCase(key)) {
							urlList.setRecommendMoviesUrl(xmlPullParser.nextText()
									.trim());
						} else if ("ad_upgrade_url".equalsIgnoreCase(key)) {
							urlList.setUpgrade(xmlPullParser.nextText()
									.trim());
						} else if ("play_ad_report".equalsIgnoreCase(key)) {
							urlList.setReport(xmlPullParser.nextText()
									.trim());
						}
					}

					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
				type = xmlPullParser.next();
			}
		} catch (Exception e) {
			// A reply that cannot be read whole gives no list, which callers take as failure.
			urlList = null;
		}
	}

}
