/*
 * A Button subclass that adds nothing: its three constructors pass straight to Button's, so
 * layouts can inflate it by its own class name.
 */
package com.mirono.playback.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The dialog buttons of layout "dialog".
 */
public class BaseButton extends Button {

	public BaseButton( Context context, AttributeSet attrs, int defStyle ) {
		super( context, attrs, defStyle );
	}

	public BaseButton( Context context, AttributeSet attrs ) {
		super( context, attrs );
	}

	public BaseButton( Context context ) {
		super( context );
	}
}
