/*
 * A connectivity check and a blocking HTTP GET with retries. The short connectServer forms fill in
 * one attempt and DEFAULT_TIMEOUT seconds, and all of them end in the five-argument loop. The
 * reply is read in full and decoded as UTF-8 before anything is appended, so the buffer only ever
 * gains a whole body.
 */
package com.mirono.playback.base.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Network state and plain HTTP GET requests whose reply body is appended to a buffer.
 */
public class NetUtil {

	/**
	 * In seconds; the methods multiply by 1000 for HttpURLConnection.
	 */
	private static final int DEFAULT_TIMEOUT = 10;

	public static boolean isNetWorkAvailable( Context context ) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService( Context.CONNECTIVITY_SERVICE );
		// A null manager and no active network both count as offline.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean connectServer( String url, StringBuffer buffer ) {
		return connectServer( url, buffer, 1, DEFAULT_TIMEOUT );
	}

	/**
	 * Tries up to times times, each with timeout seconds to connect and to read.
	 */
	public static boolean connectServer( String url, StringBuffer buffer, int times, int timeout ) {
		return connectServer( url, buffer, times, timeout, timeout );
	}

	/**
	 * Tries up to times times; true when one attempt got HTTP 200, whose body is then in buffer.
	 */
	public static boolean connectServer( String url, StringBuffer buffer, int times,
			int connectTimeout, int readTimeout ) {
		// A times of 0 or less makes no request and returns false; a non-200 reply or an exception
		// moves on to the next attempt at once, with no pause.
		for ( int i = 0; i < times; i++ ) {
			HttpURLConnection connection = null;
			try {
				connection = (HttpURLConnection) new URL( url ).openConnection();
				connection.setConnectTimeout( connectTimeout * 1000 );
				connection.setReadTimeout( readTimeout * 1000 );
				if ( connection.getResponseCode() == HttpURLConnection.HTTP_OK ) {
					InputStream in = connection.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] bytes = new byte[8 * 1024];
					int count;
					while ( ( count = in.read( bytes ) ) > 0 ) {
						out.write( bytes, 0, count );
					}
					in.close();
					buffer.append( out.toString( "UTF-8" ) );
					return true;
				}
			} catch ( Exception e ) {
				LogUtil.d( "NetUtil-->connectServer-->" + url + "-->" + e );
			} finally {
				if ( connection != null ) {
					// Runs on every path, including the successful return, so each attempt
					// releases its connection.
					connection.disconnect();
				}
			}
		}
		return false;
	}
}
