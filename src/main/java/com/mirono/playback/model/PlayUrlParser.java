/*
 * Parses an XML reply from the auth service into a PlayUrl: construct with the reply text, call
 * parser(), then read the result with getPlayUrl. Tag names are matched case-insensitively at any
 * depth, and status, resultdesc and the URL are copied from each element's text.
 */
package com.mirono.playback.model;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class PlayUrlParser {

    private PlayUrl url;

    private String httpMessage;

    public PlayUrlParser(String httpMessage) {
        super();
        this.httpMessage = httpMessage;
    }

    /**
     * Null before parser() runs, and also when parsing fails before the first event, e.g. for a
     * null message.
     */
    public PlayUrl getPlayUrl() {
        return url;
    }

    public void parser() {
        try {
            XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory
                    .newInstance();
            xmlPullParserFactory.setNamespaceAware(true);
            XmlPullParser xpp = xmlPullParserFactory.newPullParser();
            xpp.setInput(new StringReader(httpMessage));
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    url = new PlayUrl();
                    break;
                case XmlPullParser.START_TAG:
                    String tag = xpp.getName();
                    if ("status".equalsIgnoreCase(tag)) {
                        url.setStatus(xpp.nextText());
                    }
                    if ("resultdesc".equalsIgnoreCase(tag)) {
                        url.setResultdesc(xpp.nextText());
                    }
                    // play_url and return_url both fill the same field, so when both appear the
                    // later one in the document wins.
                    if ("play_url".equalsIgnoreCase(tag)) {
                        url.setReturn_url(xpp.nextText());
                    }
                    if ("return_url".equalsIgnoreCase(tag)) {
                        url.setReturn_url(xpp.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    break;
                default:
                    break;
                }
                eventType = xpp.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
