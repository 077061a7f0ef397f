/*
 * Sends debug messages to Logcat under one shared tag.
 */
package com.mirono.playback.base.common;

import android.util.Log;

public class LogUtil {

	private static final String TAG = "PlayBack";

	public static void d( String msg ) {

		Log.d( TAG, msg );
	}

}
