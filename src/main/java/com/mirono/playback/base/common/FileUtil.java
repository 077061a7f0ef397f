/*
 * Streams an HTTP GET reply to disk, with 10 s to connect and 20 s between reads.
 */
package com.mirono.playback.base.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Saves what a URL answers into a local file.
 */
public class FileUtil {

	/**
	 * Downloads url into dir/name: 0 on success, -1 on any failure, when the file is left as it
	 * was. The reply goes to a temporary file first, so a broken download never replaces a cache.
	 */
	public static int saveFileToLocal( String url, String dir, String name ) {
		// The temporary name is name plus ".tmp", e.g. list.xml becomes list.xml.tmp, so it sits
		// next to the target and the rename stays within one directory.
		File temp = new File( dir, name + ".tmp" );
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL( url ).openConnection();
			connection.setConnectTimeout( 10 * 1000 );
			connection.setReadTimeout( 20 * 1000 );
			// A non-200 reply returns here, before the temporary file is created.
			if ( connection.getResponseCode() != HttpURLConnection.HTTP_OK ) {
				connection.disconnect();
				return -1;
			}
			InputStream in = connection.getInputStream();
			FileOutputStream out = new FileOutputStream( temp );
			byte[] buffer = new byte[8 * 1024];
			int count;
			while ( ( count = in.read( buffer ) ) > 0 ) {
				out.write( buffer, 0, count );
			}
			out.close();
			in.close();
			connection.disconnect();
			return temp.renameTo( new File( dir, name ) ) ? 0 : -1;
		} catch ( Exception e ) {
			LogUtil.d( "FileUtil-->saveFileToLocal-->" + url + "-->" + e );
			// Removes a partial temporary file; the target file is not touched on this path.
			temp.delete();
			return -1;
		}
	}
}
