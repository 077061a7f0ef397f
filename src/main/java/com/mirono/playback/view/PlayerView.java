/*
 * Builds a focusable player tile that stacks a video SurfaceView under several overlays: a status
 * view, a pause icon, a clock, a full-screen hint and a PlayerControllerView. Every overlay starts
 * hidden, and callers reveal each one through its show and hide pair. Focus changes swap the
 * tile's border background. fullScreen and smallScreen remove or restore that border together with
 * the surface's margins. showHintView starts a one-shot Timer whose task posts to a Handler, and
 * the Handler hides the hint again on the Handler's own thread unless the activity is finishing.
 */
package com.mirono.playback.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirono.playback.R;
import com.mirono.playback.base.BaseActivity;
import com.mirono.playback.base.BaseRelativeLayout;
import com.mirono.playback.base.common.DisplayManager;

import java.util.Timer;
import java.util.TimerTask;

public class PlayerView extends BaseRelativeLayout {

	/**
	 * This is the delay in milliseconds, as Timer.schedule takes it, so the full-screen hint hides
	 * itself 5000 ms after it is shown.
	 */
	private static final int TIME_INTERVAL = 5000;
	/**
	 * This is the surface inset in pixels on every side, which leaves the tile's background
	 * visible as a frame around the video.
	 */
	private static final int BORDER = 10;

	public PlayerView(Context context) {
		super(context);
		init(context);
	}

	public PlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PlayerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/*
	 * 显示视频
	 */
	private SurfaceView surfaceView = null;
	/*
	 * 显示状态
	 */
	private StatusView statusView = null;
	/*
	 * 暂停
	 */
	private ImageView pauseImage = null;
	/*
	 * 控制栏
	 */
	private PlayerControllerView controllerView = null;
	/*
	 * 显示当前时间
	 */
	private TextView timeView = null;
	/*
	 * 全屏提示
	 */
	private TextView fullScreenHintView = null;

	public SurfaceView getSurfaceView() {
		return surfaceView;
	}

	public StatusView getStatusView() {
		return statusView;
	}

	public PlayerControllerView getControllerView() {
		return controllerView;
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	private void init(Context context) {
		// The tile must be focusable for onFocusChanged to fire and for the border swap to happen.
		setFocusable(true);
		setFocusableInTouchMode(true);
		setClickable(true);
		setBackgroundResource(R.drawable.pb_playerview_unfocus);

		surfaceView = new SurfaceView(context);
		LayoutParams param_surface = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		param_surface.setMargins(BORDER, BORDER, BORDER, BORDER);
		surfaceView.setLayoutParams(param_surface);
		// Children draw in the order they are added, so the surface goes first and the overlays,
		// ending with the controller bar, are drawn on top of it.
		addView(surfaceView);
		statusView = new StatusView(context);
		LayoutParams param_status = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param_status.addRule(RelativeLayout.CENTER_IN_PARENT);
		statusView.setLayoutParams(param_status);
		addView(statusView);
		statusView.setVisibility(View.GONE);

		pauseImage = new ImageView(context);
		pauseImage.setImageResource(R.drawable.pb_playerview_pause);
		LayoutParams param_pause = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param_pause.addRule(RelativeLayout.CENTER_IN_PARENT);
		pauseImage.setLayoutParams(param_pause);
		addView(pauseImage);
		pauseImage.setVisibility(RelativeLayout.GONE);

		timeView = new TextView(context);
		LayoutParams param_time = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param_time.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		param_time.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		param_time.rightMargin = DisplayManager.GetInstance().changeWidthSize(
				20);
		param_time.topMargin = DisplayManager.GetInstance()
				.changeWidthSize(20);
		timeView.setLayoutParams(param_time);
		timeView.setTextSize(DisplayManager.GetInstance().changeTextSize(27));
		timeView.setTextColor(Color.rgb(255, 255, 255));
		addView(timeView);
		timeView.setVisibility(View.GONE);

		fullScreenHintView = new TextView(context);
		LayoutParams param_hint = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param_hint.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		param_hint.addRule(RelativeLayout.CENTER_HORIZONTAL);
		param_hint.bottomMargin = DisplayManager.GetInstance()
				.changeWidthSize(30);
		fullScreenHintView.setLayoutParams(param_hint);
		fullScreenHintView.setTextSize(DisplayManager.GetInstance()
				.changeTextSize(24));
		fullScreenHintView.setText("再按一次OK键进入全屏播放");
		fullScreenHintView.setBackgroundResource(R.drawable.pb_progressbar_bg);
		int padding = 10;
		fullScreenHintView.setPadding(padding, padding, padding, padding);
		addView(fullScreenHintView);
		fullScreenHintView.setVisibility(View.GONE);

		controllerView = new PlayerControllerView(context);
		LayoutParams param_controllerView = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		param_controllerView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		controllerView.setLayoutParams(param_controllerView);
		addView(controllerView);
		// The bar stays hidden until showControllerBar is called.
		controllerView.setVisibility(View.GONE);
	}

	/**
	 * 焦点处理
	 */
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		if (gainFocus) {
			// Only the background drawable changes. smallScreen restores the unfocused drawable,
			// so a focused tile leaving full screen shows the unfocused border until focus changes
			// again.
			setBackgroundResource(R.drawable.pb_playerview_focus);
		} else {
			setBackgroundResource(R.drawable.pb_playerview_unfocus);
		}
	}

	/**
	 * 设置背景图片（空实现）
	 * 
	 * @param imageUrl
	 */
	public void setImage(String imageUrl) {
	}

	/**
	 * 清除背景
	 */
	public void clearImage() {
		surfaceView.setBackgroundResource(0);
	}

	/**
	 * 设置当前播放时间
	 * 
	 * @param time
	 */
	public void setCurrentTime(String time) {
		timeView.setText(time);
	}

	/**
	 * 显示当前时间
	 */
	public void showTimeView() {
		timeView.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏当前时间
	 */
	public void hideTimeView() {
		timeView.setVisibility(View.GONE);
	}

	/**
	 * 显示controllerbar
	 * 
	 * @param isDisplayControllerBar
	 */
	public void showControllerBar(boolean isDisplayControllerBar) {
		if (isDisplayControllerBar) {
			controllerView.getTimeSeekBar().setVisibility(VISIBLE);
			controllerView.getTextView_total_time().setVisibility(VISIBLE);
			controllerView.setVisibility(VISIBLE);
			// Focus moves to the seek bar so that key presses reach the listener set through
			// setTimeSeekBarOnKeyListener.
			controllerView.getTimeSeekBar().requestFocus();
		} else {
			// In this mode the bar is still shown, but the seek bar and total time become
			// INVISIBLE, which keeps their space while the titles and hints stay readable.
			controllerView.getTimeSeekBar().setVisibility(INVISIBLE);
			controllerView.getTextView_total_time().setVisibility(INVISIBLE);
			controllerView.setVisibility(VISIBLE);
		}
	}

	/**
	 * 隐藏controllerbar
	 */
	public void hideControllerBar() {
		controllerView.setVisibility(View.GONE);
	}

	/**
	 * 显示全屏提示
	 */
	public void showHintView() {
		fullScreenHintView.setVisibility(View.VISIBLE);
		startDisplayTimer();
	}

	/**
	 * 隐藏全屏提示
	 */
	public void hideHintView() {
		fullScreenHintView.setVisibility(View.GONE);
		cancelDisplayTimer();
	}

	/**
	 * 显示暂停
	 */
	public void showPause() {
		pauseImage.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏暂停
	 */
	public void hidePause() {
		pauseImage.setVisibility(View.GONE);
	}

	/**
	 * 全屏
	 */
	public void fullScreen() {
		// Clearing the background and zeroing the surface margins lets the video fill the whole
		// tile. smallScreen undoes both steps.
		setBackgroundResource(0);
		LayoutParams param_surface = (LayoutParams) surfaceView
				.getLayoutParams();
		param_surface.setMargins(0, 0, 0, 0);
		surfaceView.setLayoutParams(param_surface);
	}

	/**
	 * 非全屏
	 */
	public void smallScreen() {
		setBackgroundResource(R.drawable.pb_playerview_unfocus);
		LayoutParams param_surface = (LayoutParams) surfaceView
				.getLayoutParams();
		param_surface.setMargins(BORDER, BORDER, BORDER, BORDER);
		surfaceView.setLayoutParams(param_surface);
	}

	/**
	 * 开启定时器，延时隐藏全屏提示
	 */
	private void startDisplayTimer() {
		// Any pending timer is cancelled first, so calling showHintView again restarts the 5000 ms
		// countdown instead of leaving two timers that would hide the hint early.
		cancelDisplayTimer();
		displayTimer = new Timer();
		displayTimerTask = new DisplayTimeTask();
		displayTimer.schedule(displayTimerTask, TIME_INTERVAL);
	}

	/**
	 * 取消定时器
	 */
	private void cancelDisplayTimer() {
		if (null != displayTimer) {
			// A cancelled Timer cannot schedule again, so the reference is dropped and
			// startDisplayTimer creates a new one.
			displayTimer.cancel();
			displayTimer = null;
		}
		if (null != displayTimerTask) {
			displayTimerTask.cancel();
			displayTimerTask = null;
		}
	}

	/**
	 * 定时任务
	 */
	private class DisplayTimeTask extends TimerTask {
		@Override
		public void run() {
			// This runs on the Timer's background thread, which must not touch views, so it only
			// posts a message for the Handler to act on.
			handler.sendEmptyMessage(0);
		}
	}

	private Timer displayTimer = null;

	private TimerTask displayTimerTask = null;

	/*
	 * 自动隐藏全屏提示
	 */
	protected Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// mContext must be a BaseActivity or the cast throws ClassCastException. While the
			// activity is finishing, the hint is left as it is.
			if (!((BaseActivity) mContext).isFinishing()) {
				hideHintView();
			}
		}
	};
}
