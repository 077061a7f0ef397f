/*
 * Linear layout that calls the subclass's timeOut() once, after 10 seconds without a key press,
 * while it is attached and visible. Attaching, becoming visible and every key down restart a
 * one-shot Timer; hiding or detaching cancels it. timeOut runs on the Timer's own background
 * thread rather than the UI thread, so implementations that touch views must post back to the main
 * thread.
 */
package com.mirono.playback.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.mirono.playback.base.common.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public abstract class TimerLinearLayout extends BaseLinearLayout {
	/**
	 * Delay in milliseconds before timeOut fires.
	 */
	private static final int TIME_INTERVAL = 10000;

	private Timer displayTimer = null;

	private TimerTask displayTimerTask = null;

	public TimerLinearLayout( Context context, AttributeSet attrs, int defStyle ) {
		super( context, attrs, defStyle );
	}

	public TimerLinearLayout( Context context, AttributeSet attrs ) {
		super( context, attrs );
	}

	public TimerLinearLayout( Context context ) {
		super( context );
	}

	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event ) {
		LogUtil.d( "TimerLinearLayout onKeyDown keyCode-->" + keyCode );
		// Every key down restarts the countdown; returning true marks all key downs as handled
		// here.
		startDisplayTimer();
		return true;
	}

	@Override
	public boolean onKeyUp( int keyCode, KeyEvent event ) {
		LogUtil.d( "TimerLinearLayout onKeyUp keyCode-->" + keyCode );
		// Key ups are also consumed, without touching the timer.
		return true;
	}

	@Override
	protected void onAttachedToWindow() {
		LogUtil.d( "TimerRelativeLayout onAttachedToWindow" );
		startDisplayTimer();
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		// A detached view never times out; attaching again starts the countdown anew.
		cancelDisplayTimer();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onVisibilityChanged( View changedView, int visibility ) {
		LogUtil.d( "TimerRelativeLayout onVisibilityChanged-->" + visibility );
		// Any other value, INVISIBLE or GONE, stops the countdown.
		if ( visibility == View.VISIBLE ) {
			startDisplayTimer();
		} else {
			cancelDisplayTimer();
		}
		super.onVisibilityChanged( changedView, visibility );
	}

	protected void startDisplayTimer() {
		// Cancelling first keeps at most one timer pending; a new Timer is needed each time
		// because a cancelled Timer cannot schedule again.
		cancelDisplayTimer();
		displayTimer = new Timer();
		displayTimerTask = new DisplayTimeTask();
		// One-shot schedule: timeOut fires once, and only another start call begins a new
		// countdown.
		displayTimer.schedule( displayTimerTask, TIME_INTERVAL );
	}

	protected void cancelDisplayTimer() {
		if ( displayTimer != null ) {
			displayTimer.cancel();
			displayTimer = null;
		}
		if ( displayTimerTask != null ) {
			displayTimerTask.cancel();
			displayTimerTask = null;
		}
	}

	protected abstract void timeOut();

	private class DisplayTimeTask extends TimerTask {

		@Override
		public void run() {
			timeOut();
		}

	}

}
