/*
 * Shows a PlayFinishView inside a dialog that covers the window with a half-transparent black
 * backdrop. Every constructor builds the content through init, and onCreate stretches the dialog
 * window to match its parent in both directions. getPlayFinishView gives callers the inner view.
 */
package com.mirono.playback.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.mirono.playback.base.BaseDialog;
import com.mirono.playback.base.common.DisplayManager;

public class PlayFinishDialog extends BaseDialog {
	
	private PlayFinishView playFinishView = null;
	
	public PlayFinishDialog(Context context) {
		super(context);
		init(context);
	}
	
	public PlayFinishDialog(Context context ,int theme) {
		super(context,theme);
		init(context);
	}
	
	public PlayFinishDialog(Context context, boolean cancelable,DialogInterface.OnCancelListener cancelListener) {
		super(context,cancelable , cancelListener);
		init(context);
	}
	
	public PlayFinishView getPlayFinishView() {
		return playFinishView;
	}
	
	private void init(Context context) {
		
		LinearLayout layout = new LinearLayout(context);
		// Alpha 128 out of 255 makes the backdrop about half transparent.
		layout.setBackgroundColor(Color.argb(128, 0, 0, 0));
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
		playFinishView = new PlayFinishView(context);
		LinearLayout.LayoutParams param_view = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Margins are fractions of the screen; on 1920x1080 they come to 154 top, 274 left, 213
		// right and 135 bottom.
		param_view.topMargin = DisplayManager.GetInstance().getScreenHeight() / 7;
		param_view.leftMargin = DisplayManager.GetInstance().getScreenWidth() / 7;
		param_view.rightMargin = DisplayManager.GetInstance().getScreenWidth() / 9;
		param_view.bottomMargin = DisplayManager.GetInstance().getScreenHeight() / 8;
		playFinishView.setLayoutParams(param_view);
		layout.addView(playFinishView);
		
		setContentView(layout);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		// Sizing the window to match its parent lets the screen-based margins above line up with
		// the full display.
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(layoutParams);
	}
	
}
