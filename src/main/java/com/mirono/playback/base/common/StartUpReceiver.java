/*
 * Broadcast receiver that only writes a debug log line for each broadcast it receives and takes no
 * other action.
 */
package com.mirono.playback.base.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StartUpReceiver extends BroadcastReceiver {

	@Override
	public void onReceive( Context context, Intent intent ) {
		LogUtil.d( "StartUpReceiver--->onReceive" );

	}

}
