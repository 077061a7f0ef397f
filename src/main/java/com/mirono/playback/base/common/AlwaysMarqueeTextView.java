/*
 * Single-line TextView that reports itself as always focused, so marquee text can scroll without
 * holding real focus. It starts truncated with an end ellipsis; setMarquee(true) switches to
 * endless marquee scrolling.
 */
package com.mirono.playback.base.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class AlwaysMarqueeTextView extends TextView {

	public AlwaysMarqueeTextView( Context context ) {
		super( context );
		init( context );
	}

	public AlwaysMarqueeTextView( Context context, AttributeSet attrs ) {
		super( context, attrs );
		init( context );
	}

	public AlwaysMarqueeTextView( Context context, AttributeSet attrs,
			int defStyle ) {
		super( context, attrs, defStyle );
		init( context );
	}

	private void init( Context context ) {
		setSingleLine( true );
		setMarquee( false );
	}

	public void setMarquee( boolean isMarquee ) {
		if ( isMarquee ) {
			setHorizontallyScrolling( true );
			setEllipsize( TextUtils.TruncateAt.MARQUEE );
			// -1 makes the marquee repeat forever.
			setMarqueeRepeatLimit( -1 );
		} else {
			setEllipsize( TextUtils.TruncateAt.END );
		}
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
