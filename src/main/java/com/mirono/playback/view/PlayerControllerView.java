/*
 * Builds the bottom control bar of the player in code: an inner strip with a seek bar, a
 * total-time label and two title lines, and below it a row of eight key-hint labels. init creates
 * the strip and its children, then initHint adds the hint row, which is placed under the strip by
 * id. The ids from ID.PlayerControllerView are what the RelativeLayout rules use to stack the
 * children. The remaining public methods are thin wrappers over the seek bar and labels that the
 * owning view calls to wire listeners, set the range and progress, and fill in titles and time.
 */
package com.mirono.playback.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mirono.playback.R;
import com.mirono.playback.base.BaseRelativeLayout;
import com.mirono.playback.base.common.DisplayManager;
import com.mirono.playback.base.common.ID;

/**
 * Bottom control bar: a strip with the seek bar, the total time and two title lines, and beneath
 * it a row of key hints. Children are placed by RelativeLayout rules that name the ids of
 * ID.PlayerControllerView, set in init.
 */
public class PlayerControllerView extends BaseRelativeLayout {

	/**
	 * Each of the three constructors runs init, so a bar built in code or from XML gets the same
	 * child tree.
	 */
	public PlayerControllerView(Context context) {
		super(context);
		init(context);

	}

	public PlayerControllerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PlayerControllerView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * 进度条
	 */
	private SeekBar timeSeekBar = null;
	/**
	 * 显示总时间
	 */
	private TextView textView_total_time = null;
	/**
	 * 显示正在播放的节目
	 */
	private TextView textView_playing = null;
	/**
	 * 显示下一个播放的节目
	 */
	private TextView textView_next_play = null;
	/**
	 * 提示布局
	 */
	private LinearLayout layout_buttons = null;

	/**
	 * 进度条获取
	 * 
	 * @return
	 */
	public SeekBar getTimeSeekBar() {
		// PlayerView.showControllerBar uses this to toggle the seek bar's visibility and to give
		// it focus.
		return timeSeekBar;
	}

	public TextView getTextView_total_time() {
		return textView_total_time;
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	private void init(Context context) {
		// Inner strip holding the seek bar and both title lines. Its id lets the hint row be placed
		// below it.
		RelativeLayout re = new RelativeLayout(context);
		LayoutParams param_re = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		re.setBackgroundResource(R.drawable.pb_controller_bg);
		re.setId(ID.PlayerControllerView.RE_CONTENT_ID);
		re.setLayoutParams(param_re);

		// This changes the params object after setLayoutParams, but the view holds that same
		// object, so the margins still apply at the next layout.
		param_re.setMargins(0, 0, 0, 0);
		re.setPadding(0, 0, 0,
				DisplayManager.GetInstance().changeWidthSize(20));

		addView(re);

		// The inflated layout's root must be a SeekBar or the cast throws ClassCastException.
		// Because the root is null, the XML root's layout attributes are not applied, so the
		// params are set explicitly below.
		timeSeekBar = (SeekBar) inflate(mContext, R.layout.seekbar, null);
		LayoutParams param_layout_time = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The seek bar is pinned to the top of the strip, and both the total time and the playing
		// title are placed BELOW its id.
		param_layout_time.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		timeSeekBar.setLayoutParams(param_layout_time);
		// This id must be set before layout, because two sibling rules refer to it.
		timeSeekBar.setId(ID.PlayerControllerView.TIME_SEEKBAR_ID);
		re.addView(timeSeekBar);

		textView_total_time = new TextView(context);
		LayoutParams param_total_time = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Sits below the seek bar at the right edge, on the same row as the playing title.
		param_total_time.addRule(RelativeLayout.BELOW, ID.PlayerControllerView.TIME_SEEKBAR_ID);
		param_total_time.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		param_total_time.setMargins(0, 0,
				DisplayManager.GetInstance().changeWidthSize(20), 0);
		textView_total_time.setId(ID.PlayerControllerView.TOTAL_TIME_ID);
		textView_total_time.setTextSize(DisplayManager.GetInstance()
				.changeTextSize(22));
		textView_total_time.setTextColor(Color.rgb(255, 255, 255));
		textView_total_time.setLayoutParams(param_total_time);
		re.addView(textView_total_time);

		// The size and margin are computed once and shared, so the two title lines match in text
		// size and left indent.
		int textSize = DisplayManager.GetInstance().changeTextSize(26);
		int leftMargin = DisplayManager.GetInstance().changeWidthSize(40);
		textView_playing = new TextView(context);
		LayoutParams param_playing = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param_playing.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		param_playing.addRule(RelativeLayout.BELOW, ID.PlayerControllerView.TIME_SEEKBAR_ID);
		param_playing.leftMargin = leftMargin;
		// The next-play line uses this id in its BELOW rule, so without it that line would not
		// stack under this one.
		textView_playing.setId(ID.PlayerControllerView.PLAYING_CONTENT_ID);
		textView_playing.setTextSize(textSize);
		textView_playing.setTextColor(Color.rgb(255, 255, 255));
		textView_playing.setText("正在播放：");
		textView_playing.setLayoutParams(param_playing);
		re.addView(textView_playing);

		textView_next_play = new TextView(context);
		LayoutParams param_next_play = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Stacked under the playing title. With no horizontal rule it stays at the left
		// edge, indented by the same leftMargin.
		param_next_play.addRule(RelativeLayout.BELOW, ID.PlayerControllerView.PLAYING_CONTENT_ID);
		param_next_play.leftMargin = leftMargin;
		textView_next_play.setId(ID.PlayerControllerView.NEXT_PLAY_CONTENT_ID);
		textView_next_play.setTextSize(textSize);
		textView_next_play.setTextColor(Color.rgb(255, 255, 255));
		textView_next_play.setText("下个节目：");
		textView_next_play.setLayoutParams(param_next_play);
		re.addView(textView_next_play);
		// Must follow addView(re), because the hint row is placed below re's id.
		initHint(context);
	}

	/**
	 * 显示操作键提示
	 * 
	 * @param context
	 */
	private void initHint(Context context) {
		// Every hint label shares this size and colour, which differ from the white text in the
		// strip above.
		int textSize = DisplayManager.GetInstance().changeTextSize(22);
		int textColor = Color.rgb(102, 119, 155);
		// A LinearLayout lays out horizontally by default, so all eight labels added below sit in
		// a single row.
		layout_buttons = new LinearLayout(context);
		layout_buttons.setBackgroundResource(R.drawable.pb_controller_hint_bg);
		layout_buttons.setPadding(0,
				DisplayManager.GetInstance().changeWidthSize(15), 0,
				DisplayManager.GetInstance().changeWidthSize(20));
		LayoutParams param_buttons = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layout_buttons.setLayoutParams(param_buttons);
		// The rule is added after setLayoutParams and still takes effect, because it mutates the
		// params object the view already holds.
		param_buttons.addRule(RelativeLayout.BELOW, ID.PlayerControllerView.RE_CONTENT_ID);
		layout_buttons.setId(ID.PlayerControllerView.BUTTONS_LAYOUT_ID);
		// The row is added to this view as a sibling of the strip, not inside it, which is why it
		// can be placed below the strip's id.
		addView(layout_buttons);

		TextView textView_title = new TextView(context);
		LinearLayout.LayoutParams param_layout_title = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 19);
		textView_title.setTextSize(textSize);
		textView_title.setTextColor(textColor);
		textView_title.setText("操作说明：");
		param_layout_title.leftMargin = DisplayManager.GetInstance()
				.changeWidthSize(40);
		textView_title.setLayoutParams(param_layout_title);
		textView_title.setGravity(Gravity.CENTER_VERTICAL);
		layout_buttons.addView(textView_title);

		TextView textView_pause = new TextView(context);
		LinearLayout.LayoutParams param_pause = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 18);
		textView_pause.setTextSize(textSize);
		textView_pause.setTextColor(textColor);
		textView_pause.setText("播放/暂停");
		textView_pause.setLayoutParams(param_pause);
		Drawable drawable_pause = getResources().getDrawable(
				R.drawable.pb_controller_pause);
		// setCompoundDrawables draws with the drawable's current bounds, so they are set to its
		// minimum size here and for each icon below; without this the icon would have empty
		// bounds.
		drawable_pause.setBounds(0, 0, drawable_pause.getMinimumWidth(),
				drawable_pause.getMinimumHeight());
		textView_pause.setCompoundDrawables(drawable_pause, null, null, null);
		textView_pause.setGravity(Gravity.CENTER_VERTICAL);
		layout_buttons.addView(textView_pause);

		TextView textView_backward = new TextView(context);
		LinearLayout.LayoutParams param_backward = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 20);
		textView_backward.setTextSize(textSize);
		textView_backward.setTextColor(textColor);
		textView_backward.setText("快退");
		textView_backward.setLayoutParams(param_backward);
		Drawable drawable_backward = getResources().getDrawable(
				R.drawable.pb_controller_backward);
		drawable_backward.setBounds(0, 0, drawable_backward.getMinimumWidth(),
				drawable_backward.getMinimumHeight());
		textView_backward.setCompoundDrawables(drawable_backward, null, null,
				null);
		textView_backward.setGravity(Gravity.CENTER_VERTICAL);
		layout_buttons.addView(textView_backward);

		TextView textView_forward = new TextView(context);
		LinearLayout.LayoutParams param_forward = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 20);
		textView_forward.setTextSize(textSize);
		textView_forward.setTextColor(textColor);
		textView_forward.setText("快进");
		textView_forward.setLayoutParams(param_forward);
		Drawable drawable_forward = getResources().getDrawable(
				R.drawable.pb_controller_forward);
		drawable_forward.setBounds(0, 0, drawable_forward.getMinimumWidth(),
				drawable_forward.getMinimumHeight());
		textView_forward.setCompoundDrawables(drawable_forward, null, null,
				null);
		textView_forward.setGravity(Gravity.CENTER_VERTICAL);
		layout_buttons.addView(textView_forward);

		TextView textView_previous = new TextView(context);
		LinearLayout.LayoutParams param_previous = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 19);
		textView_previous.setTextSize(textSize);
		textView_previous.setTextColor(textColor);
		textView_previous.setText("上个节目");
		textView_previous.setLayoutParams(param_previous);
		Drawable drawable_previous = getResources().getDrawable(
				R.drawable.pb_controller_previous);
		drawable_previous.setBounds(0, 0, drawable_previous.getMinimumWidth(),
				drawable_previous.getMinimumHeight());
		textView_previous.setCompoundDrawables(drawable_previous, null, null,
				null);
		textView_previous.setGravity(Gravity.CENTER_VERTICAL);
		layout_buttons.addView(textView_previous);

		TextView textView_next = new TextView(context);
		LinearLayout.LayoutParams param_next = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 19);
		textView_next.setTextSize(textSize);
		textView_next.setTextColor(textColor);
		textView_next.setText("下个节目");
		textView_next.setLayoutParams(param_next);
		Drawable drawable_next = getResources().getDrawable(
				R.drawable.pb_controller_next);
		drawable_next.setBounds(0, 0, drawable_next.getMinimumWidth(),
				drawable_next.getMinimumHeight());
		textView_next.setCompoundDrawables(drawable_next, null, null, null);
		textView_next.setGravity(Gravity.CENTER_VERTICAL);
		layout_buttons.addView(textView_next);

		TextView textView_search = new TextView(context);
		LinearLayout.LayoutParams param_search = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 20);
		textView_search.setTextSize(textSize);
		textView_search.setTextColor(textColor);
		textView_search.setText("搜索");
		textView_search.setLayoutParams(param_search);
		Drawable drawable_search = getResources().getDrawable(
				R.drawable.pb_controller_search);
		drawable_search.setBounds(0, 0, drawable_search.getMinimumWidth(),
				drawable_search.getMinimumHeight());
		textView_search.setCompoundDrawables(drawable_search, null, null, null);
		textView_search.setGravity(Gravity.CENTER_VERTICAL);
		layout_buttons.addView(textView_search);

		TextView textView_exit = new TextView(context);
		LinearLayout.LayoutParams param_exit = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 19);
		textView_exit.setTextSize(textSize);
		textView_exit.setTextColor(textColor);
		textView_exit.setText("退出全屏");
		textView_exit.setLayoutParams(param_exit);
		Drawable drawable_exit = getResources().getDrawable(
				R.drawable.pb_controller_back);
		drawable_exit.setBounds(0, 0, drawable_exit.getMinimumWidth(),
				drawable_exit.getMinimumHeight());
		textView_exit.setCompoundDrawables(drawable_exit, null, null, null);
		textView_exit.setGravity(Gravity.CENTER_VERTICAL);
		layout_buttons.addView(textView_exit);
	}

	/**
	 * 时间进度条key事件处理函数
	 * 
	 * @param l
	 */
	public void setTimeSeekBarOnKeyListener(View.OnKeyListener l) {
		// Key events reach this listener when the seek bar has focus, which
		// PlayerView.showControllerBar(true) requests.
		timeSeekBar.setOnKeyListener(l);
	}

	/**
	 * 进度条拖动事件
	 * 
	 * @param l
	 */
	public void setTimeSeekBarOnSeekBarChangeListener(
			SeekBar.OnSeekBarChangeListener l) {
		timeSeekBar.setOnSeekBarChangeListener(l);
	}

	/**
	 * 隐藏操作键提示
	 */
	public void hideHint() {
		// GONE removes the hint row from layout, so the bar shrinks to the strip. No method in
		// this class makes the row visible again.
		layout_buttons.setVisibility(View.GONE);
	}

	/**
	 * 设置进度条最大值和增量
	 * 
	 * @param max
	 * @param increment
	 */
	public void setTimeSeekBarMaxAndIncrement(int max, int increment) {
		timeSeekBar.setMax(max);
		// The increment is how far one arrow-key press moves the bar. For example, max 3600 with
		// increment 10 takes 360 presses to go from 0 to the end.
		timeSeekBar.setKeyProgressIncrement(increment);
	}

	/**
	 * 获取播放时间最大值
	 * 
	 * @return
	 */
	public int getTimeMax() {
		return timeSeekBar.getMax();
	}

	/**
	 * 获取播放时间当前值
	 * 
	 * @return
	 */
	public int getTimeProgress() {
		return timeSeekBar.getProgress();
	}

	/**
	 * 设置播放时间进度
	 * 
	 * @param progress
	 */
	public void setTimeProgress(int progress) {
		timeSeekBar.setProgress(progress);
	}

	/**
	 * 设置当前播放及下个节目的信息
	 * 
	 * @param currentPlayingName
	 * @param nextPlayName
	 * @param progress
	 */
	public void setPlayingInfo(String currentPlayingName, String nextPlayName,
			int progress) {
		// A null or empty name both clear the line, so stale text from an earlier call never stays
		// on screen.
		if (null != currentPlayingName && !"".equals(currentPlayingName)) {
			SpannableString spPlaying = new SpannableString("当前节目："
					+ currentPlayingName);
			// The span covers indices 0 to 5, which is exactly the five-character fixed label
			// before the name. The label gets the span colour, and the appended name keeps the
			// view's white text colour.
			spPlaying.setSpan(
					new ForegroundColorSpan(Color.parseColor("#567FC1")), 0, 5,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView_playing.setText(spPlaying);
		} else {
			textView_playing.setText("");
		}

		if (null != nextPlayName && !"".equals(nextPlayName)) {
			SpannableString spNext = new SpannableString("下个节目：" + nextPlayName);
			spNext.setSpan(
					new ForegroundColorSpan(Color.parseColor("#567FC1")), 0, 5,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView_next_play.setText(spNext);
		} else {
			textView_next_play.setText("");
		}
		// Progress is applied even when both names are empty, so callers can use this method
		// purely to update the bar.
		setTimeProgress(progress);
	}

	/**
	 * 显示时间
	 * 
	 * @param time
	 */
	public void setDisplayTime(String time) {
		// The string must be at least 8 characters long, or setSpan throws
		// IndexOutOfBoundsException. For a 17-character string, only the first 8 characters take
		// the span colour and the remaining 9 stay white.
		SpannableString spTime = new SpannableString(time);
		spTime.setSpan(new ForegroundColorSpan(Color.parseColor("#FFC63C")), 0,
				8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView_total_time.setText(spTime);
	}
}
