/*
 * Two entry points feed XML to a subclass's parse(): setUrl downloads the document as text through
 * NetUtil, and setInputStream reads a stream as UTF-8. Each call builds a fresh pull parser, so
 * one instance can parse again.
 */
package com.mirono.playback.base;

import android.util.Xml;

import com.mirono.playback.base.common.NetUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

/**
 * Base of the XML parsers: a subclass reads the events of one document in parse().
 */
public abstract class BaseParser {

	public abstract void parse( XmlPullParser xmlPullParser ) throws Exception;

	/**
	 * Fetches the document at url and parses it; throws when the request or the parse fails.
	 */
	public void setUrl( String url ) throws Exception {
		StringBuffer buffer = new StringBuffer();
		// One attempt with NetUtil's default timeout; the body lands in buffer only on HTTP 200,
		// so a failed request never reaches the parser.
		if ( !NetUtil.connectServer( url, buffer ) ) {
			throw new IOException( "no answer from " + url );
		}
		XmlPullParser xmlPullParser = Xml.newPullParser();
		xmlPullParser.setInput( new StringReader( buffer.toString() ) );
		parse( xmlPullParser );
	}

	public void setInputStream( InputStream in ) throws Exception {
		XmlPullParser xmlPullParser = Xml.newPullParser();
		xmlPullParser.setInput( in, "UTF-8" );
		parse( xmlPullParser );
	}
}
