/*
 * Sends the statistics library's debug messages to the Android log, at debug level, under one
 * fixed tag.
 */
package com.mirono.statistics.util;

import android.util.Log;

/**
 * Debug output of the statistics library.
 */
public class StringPrint {

	private static final String TAG = "Statistics";

	public static void print(String msg) {
		Log.d(TAG, msg);
	}
}
