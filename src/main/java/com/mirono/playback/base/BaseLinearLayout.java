/*
 * A LinearLayout that keeps the context it was constructed with in mContext for subclasses; all
 * three constructors store it, so it is set whichever way the view is made, whether from code or
 * inflated from XML.
 */
package com.mirono.playback.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Base of the app's LinearLayouts. mContext is the context the view was built with, the activity for
 * every view of the screens.
 */
public class BaseLinearLayout extends LinearLayout {

	protected Context mContext = null;

	public BaseLinearLayout( Context context, AttributeSet attrs, int defStyle ) {
		super( context, attrs, defStyle );
		mContext = context;
	}

	public BaseLinearLayout( Context context, AttributeSet attrs ) {
		super( context, attrs );
		mContext = context;
	}

	public BaseLinearLayout( Context context ) {
		super( context );
		mContext = context;
	}
}
