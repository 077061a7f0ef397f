/*
 * A BroadcastReceiver that turns each broadcast it gets into a connect or disconnect call,
 * deciding by NetUtil's current check rather than by the intent's contents.
 */
package com.mirono.playback.base.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Connectivity receiver: tells its listener whether the network is up after each change.
 */
public class NetStateReceiver extends BroadcastReceiver {

	public interface NetListener {
		void connect();

		void disconnect();
	}

	private NetListener listener = null;

	public void setListener( NetListener listener ) {
		this.listener = listener;
	}

	@Override
	public void onReceive( Context context, Intent intent ) {
		// Broadcasts that arrive before setListener has run are ignored.
		if ( listener != null ) {
			if ( NetUtil.isNetWorkAvailable( context ) ) {
				listener.connect();
			} else {
				listener.disconnect();
			}
		}
	}
}
