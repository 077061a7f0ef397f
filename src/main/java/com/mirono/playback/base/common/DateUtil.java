/*
 * Wraps SimpleDateFormat for the pattern-based conversions the schedule uses, plus clock helpers.
 * Each call makes a new formatter, so no formatter state is shared between threads.
 */
package com.mirono.playback.base.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Conversions between the schedule's time strings and milliseconds. A string that does not match
 * its pattern gives 0.
 */
public class DateUtil {

	public static long string2Msec( String time, String pattern ) {
		try {
			// The formatter uses the device's default time zone and locale; the RuntimeException
			// branch covers a null time or an invalid pattern.
			return new SimpleDateFormat( pattern ).parse( time ).getTime();
		} catch ( ParseException e ) {
			return 0;
		} catch ( RuntimeException e ) {
			return 0;
		}
	}

	/**
	 * The UTC epoch milliseconds of a local time string, as the play check sends them.
	 */
	public static long string2UTCLong( String time, String pattern ) {
		return string2Msec( time, pattern );
	}

	public static String msec2String( long msec, String pattern ) {
		// Formats in the same default time zone that string2Msec parses with, so a round trip
		// through both gives back the same string.
		return new SimpleDateFormat( pattern ).format( new Date( msec ) );
	}

	public static long getCurrentMsec() {
		return System.currentTimeMillis();
	}

	/**
	 * The device time as yyyyMMddHHmmss, used to make request URLs unique.
	 */
	public static String getDateTime() {
		return msec2String( getCurrentMsec(), "yyyyMMddHHmmss" );
	}

	/**
	 * Seconds as HH:mm:ss, e.g. 3725 gives "01:02:05".
	 */
	public static String secondToString( long second ) {
		// Hours are not wrapped at 24: 90061 seconds gives "25:01:01".
		return String.format( "%02d:%02d:%02d", second / 3600, second / 60 % 60, second % 60 );
	}

	/**
	 * Rewrites a time string from one pattern into another; an unreadable one is returned as given.
	 */
	public static String changeFormat( String time, String fromPattern, String toPattern ) {
		long msec = string2Msec( time, fromPattern );
		return msec == 0 ? time : msec2String( msec, toPattern );
	}
}
