/*
 * Dialog that shows an optional text hint with a spinning progress bar from the cs_progress_dialog
 * layout. The hint must be set before the dialog is first shown, because onCreate reads it once to
 * fill the text and to choose between an invisible spinner with no background and a visible
 * spinner on a background.
 */
package com.mirono.playback.base.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirono.playback.R;

public class TVProgressDialog extends Dialog {

	private String hint = "";// 提示文本
	private ProgressBar progressBar = null;
	private TextView txtMsg = null;

	public TVProgressDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public TVProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public TVProgressDialog(Context context) {
		super(context, R.style.progressDialog);
	}
	
	/**
	 * Has no effect on a dialog already created, since only onCreate copies hint into the view.
	 */
	public void setHint(String hint) {
		this.hint = hint;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cs_progress_dialog);
		RelativeLayout layout=(RelativeLayout) findViewById(R.id.layout_progress);
		txtMsg = (TextView) findViewById(R.id.hint);
		progressBar = (ProgressBar) findViewById(R.id.ProgressBar);
		txtMsg.setText(hint);
		if("".equals(hint)){
			progressBar.setVisibility(View.INVISIBLE);
			// Resource id 0 removes the background, so an empty hint shows neither spinner nor
			// background; a null hint takes the else branch because equals fails.
			layout.setBackgroundResource(0);
		}else{
			progressBar.setVisibility(View.VISIBLE);
			layout.setBackgroundResource(R.drawable.pb_progressbar_bg);
		}

	}

}
