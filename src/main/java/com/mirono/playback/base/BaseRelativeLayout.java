/*
 * A RelativeLayout that keeps the context it was constructed with in mContext for subclasses; all
 * three constructors store it, so it is set whichever way the view is made, whether from code or
 * inflated from XML.
 */
package com.mirono.playback.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Base of the app's RelativeLayouts. mContext is the context the view was built with, the activity for
 * every view of the screens.
 */
public class BaseRelativeLayout extends RelativeLayout {

	protected Context mContext = null;

	public BaseRelativeLayout( Context context, AttributeSet attrs, int defStyle ) {
		super( context, attrs, defStyle );
		mContext = context;
	}

	public BaseRelativeLayout( Context context, AttributeSet attrs ) {
		super( context, attrs );
		mContext = context;
	}

	public BaseRelativeLayout( Context context ) {
		super( context );
		mContext = context;
	}
}
