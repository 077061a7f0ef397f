/*
 * Fills a User from an XML reply by remembering the name of the last opened element and giving any
 * text that follows to the field of that name. Callers construct it with the reply (or replace it
 * with setHttpMessage), call parser(), then read getUser(), which is null after a failed parse.
 */
package com.mirono.playback.model;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class UserParser {

	private User user;
	private String httpMessage;

	public UserParser(String httpMessage) {
		this.httpMessage = httpMessage;
	}

	public String getHttpMessage() {
		return httpMessage;
	}

	public void setHttpMessage(String httpMessage) {
		this.httpMessage = httpMessage;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public void parser() {
		try {

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xmlPullParser = factory.newPullParser();
			xmlPullParser.setInput(new StringReader(httpMessage));
			int type = xmlPullParser.getEventType();
			// Element names match case-sensitively and text is stored untrimmed, so a repeated
			// element overwrites the earlier value.
			String tagName = "";
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					user = new User();
					break;
				case XmlPullParser.START_TAG:
					tagName = xmlPullParser.getName();
					break;
				case XmlPullParser.TEXT:

					// Text read while user is the last opened element, such as the indent before
					// its first child, is skipped.
					if (!"user".equals(tagName)) {

						if ("status".equals(tagName)) {
							user.setStatus(xmlPullParser.getText());
						}

						if ("uid".equals(tagName)) {
							user.setUid(xmlPullParser
							.getText());
						}

						if ("hid".equals(tagName)) {
							user.setHid(xmlPullParser
							.getText());
						}

						if ("oemid".equals(tagName)) {
							user.setOemid(xmlPullParser
									.getText());
						}

						if ("sid".equals(tagName)) {
							user.setSid(xmlPullParser.getText());
						}

						if ("portal".equals(tagName)) {
							user.setPortal(xmlPullParser
									.getText());
						}
					}

					break;
				case XmlPullParser.END_TAG:
					// Text between elements belongs to no field.
					tagName = "";
					break;
				default:
					break;
				}
				type = xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {

			// Either failure prints the trace and discards any partly filled user.
			e.printStackTrace();
			user = null;
		} catch (Exception e) {

			e.printStackTrace();
			user = null;
		}
	}
}
