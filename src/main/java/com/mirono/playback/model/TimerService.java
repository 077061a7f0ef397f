/*
 * Bound service that keeps a running clock seeded from server time. onCreate starts a background
 * fetch through TVManager.getCurrentTime. When the fetch succeeds, the fetch thread posts to the
 * handler, which starts a Timer that adds 1000 ms to currentTime every second. Clients bind, get
 * the service through MyBinder and read the time; while currentTime is still 0 they get the device
 * clock instead. onDestroy cancels the timer.
 */
package com.mirono.playback.model;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.mirono.playback.base.common.DateUtil;
import com.mirono.playback.base.common.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class TimerService extends Service {
	private MyBinder myBinder = new MyBinder();

	// Written by the fetch and timer threads, read by the main thread.
	private volatile long currentTime = 0;

	/**
	 * Set at onDestroy, so a fetch that succeeds afterwards starts no timer.
	 */
	private boolean isDestroyed = false;

	private static final int TIME_INTERVAL = 1000;
	private static final int GET_TIME_SUCCESS = 1;
	private static final int GET_TIME_FAIL = 2;

	/**
	 * Created when the service is constructed, on the main thread, so startTimer runs there as
	 * well. A GET_TIME_FAIL message is ignored and causes no retry.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_TIME_SUCCESS:
				startTimer();
				break;

			default:
				break;
			}
		}
	};
	private Timer timer = null;
	private TimerTask timerTask = null;

	public class MyBinder extends Binder {
		public TimerService getService() {
			return TimerService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		LogUtil.d("TimerService--->onBind");
		return myBinder;
	}

	@Override
	public void onRebind(Intent intent) {
		LogUtil.d("TimerService--->onRebind");
		super.onRebind(intent);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		LogUtil.d("TimerService--->onUnbind");
		return super.onUnbind(intent);
	}

	@Override
	public void onCreate() {
		LogUtil.d("TimerService--->onCreate");
		super.onCreate();
		getServerTime();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.d("TimerService--->onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		LogUtil.d("TimerService--->onDestroy");
		isDestroyed = true;
		cancelTimer();
		super.onDestroy();
	}

	/**
	 * While currentTime is 0, each call starts another fetch thread and returns the device time.
	 * If several fetches succeed, the timer == null check in startTimer still leaves just one
	 * timer running.
	 */
	public long getCurrentTimeMsec() {
		if (currentTime == 0) {
			getServerTime();
			return DateUtil.getCurrentMsec();
		} else {
			return currentTime;
		}
	}

	/**
	 * Unlike getCurrentTimeMsec, this never starts a fetch.
	 */
	public String getCurrentDateString(String pattern) {
		if (currentTime == 0) {
			return DateUtil.msec2String(DateUtil.getCurrentMsec(), pattern);
		} else {
			return DateUtil.msec2String(currentTime, pattern);
		}
	}

	private class ServerTimeTask extends TimerTask {

		@Override
		public void run() {
			// Time advances by counting ticks, not by reading a clock. The first tick runs with no
			// delay, so right after a fetch returns server time T, currentTime is T + 1000, and
			// after three ticks it is T + 3000.
			currentTime = currentTime + TIME_INTERVAL;
			Log.d("timer", "timerTask-->currentTime-->" + currentTime);
		}
	}

	private void getServerTime() {
		new Thread() {

			@Override
			public void run() {
				Message message = Message.obtain();
				String date = TVManager.GetInstance().getCurrentTime();
				if (date != null) {
					currentTime = DateUtil.string2Msec(date,
							"yyyy-MM-dd kk:mm:ss");
					message.what = GET_TIME_SUCCESS;
				} else {
					message.what = GET_TIME_FAIL;
				}
				if (handler != null) {
					handler.sendMessage(message);
				}
			}
		}.start();
	}

	private void startTimer() {
		// Prevents a second timer and stops one from starting after onDestroy.
		if (timer == null && !isDestroyed) {
			timer = new Timer();
			timerTask = new ServerTimeTask();
			timer.schedule(timerTask, 0, TIME_INTERVAL);
		}
	}

	private void cancelTimer() {
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}
}
