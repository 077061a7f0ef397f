/*
 * Static helpers that read device facts: the MAC comes from java.net's interface list rather than
 * an Android service, the package check asks the PackageManager, and the app name is the package
 * name.
 */
package com.mirono.playback.base.common;

import android.content.Context;
import android.content.pm.PackageManager;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Facts about this device: its MAC address, installed packages and this app's name.
 */
public class DeviceUtil {

	/**
	 * The first hardware address among the network interfaces as aa:bb:cc:dd:ee:ff, or "" when
	 * there is none.
	 */
	public static String getMacAddress() {
		try {
			for ( NetworkInterface networkInterface : Collections.list( NetworkInterface
					.getNetworkInterfaces() ) ) {
				byte[] mac = networkInterface.getHardwareAddress();
				// Interfaces without a 6-byte address, such as loopback, are skipped; the first
				// one that has one wins, in the order the system lists them.
				if ( mac != null && mac.length == 6 ) {
					StringBuilder sb = new StringBuilder();
					for ( byte b : mac ) {
						// %02x prints a negative byte as its unsigned value, so -1 gives "ff"; the
						// colon goes before every byte except the first.
						sb.append( sb.length() > 0 ? ":" : "" ).append( String.format( "%02x", b ) );
					}
					return sb.toString();
				}
			}
		} catch ( Exception e ) {
			LogUtil.d( "DeviceUtil-->getMacAddress-->" + e );
		}
		return "";
	}

	public static boolean checkPackageExist( Context context, String packageName ) {
		try {
			context.getPackageManager().getPackageInfo( packageName, 0 );
			return true;
		} catch ( PackageManager.NameNotFoundException e ) {
			return false;
		}
	}

	/**
	 * The package name of this app, which the upgrade server knows it by.
	 */
	public static String getAppName( Context context ) {
		return context.getPackageName();
	}
}
