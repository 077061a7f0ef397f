/*
 * A plain View that keeps its construction context in mContext for subclasses to draw with; each
 * constructor forwards to View's and then stores it.
 */
package com.mirono.playback.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base of the app's drawn views, such as the search keyboard's keys.
 */
public class BaseView extends View {

	protected Context mContext = null;

	public BaseView( Context context, AttributeSet attrs, int defStyle ) {
		super( context, attrs, defStyle );
		mContext = context;
	}

	public BaseView( Context context, AttributeSet attrs ) {
		super( context, attrs );
		mContext = context;
	}

	public BaseView( Context context ) {
		super( context );
		mContext = context;
	}
}
