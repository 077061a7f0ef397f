/*
 * Loads one properties file from the assets in the constructor, decoded as UTF-8, and answers
 * lookups from the loaded set.
 */
package com.mirono.playback.base.common;

import android.content.Context;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Reads a properties file from the app's assets. A missing file leaves every key at its default.
 */
public class PropertiesUtil {

	private Properties properties = new Properties();

	public PropertiesUtil( Context context, String fileName ) {
		try {
			InputStream in = context.getAssets().open( fileName );
			properties.load( new InputStreamReader( in, "UTF-8" ) );
			in.close();
		} catch ( Exception e ) {
			LogUtil.d( "PropertiesUtil-->" + fileName + "-->" + e );
		}
	}

	public String getProperty( String key, String defaultValue ) {
		// Values are trimmed, so trailing spaces in the file never reach callers; the default is
		// trimmed too.
		return properties.getProperty( key, defaultValue ).trim();
	}
}
