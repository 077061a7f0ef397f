/*
 * Progress bar whose indeterminate animation is the app's own waiting drawable. Every constructor
 * runs init after the superclass, so this drawable replaces any indeterminate drawable given
 * through XML attributes or a style.
 */
package com.mirono.playback.base.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.mirono.playback.R;

public class PbProgressBar extends ProgressBar {
	public PbProgressBar( Context context, AttributeSet attrs, int defStyle ) {
		super( context, attrs, defStyle );
		init( context );
	}

	public PbProgressBar( Context context, AttributeSet attrs ) {
		super( context, attrs );
		init( context );
	}

	public PbProgressBar( Context context ) {
		super( context );
		init( context );
	}

	private void init( Context context ) {
		setIndeterminateDrawable( getResources().getDrawable(
				R.drawable.pb_progressbar_wait ) );
	}
}
