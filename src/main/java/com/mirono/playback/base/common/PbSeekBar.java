/*
 * Seek bar that applies the app's own progress and thumb drawables in every constructor, after the
 * superclass, so they replace any given through XML attributes.
 */
package com.mirono.playback.base.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.mirono.playback.R;

public class PbSeekBar extends SeekBar {

	public PbSeekBar( Context context, AttributeSet attrs, int defStyle ) {
		super( context, attrs, defStyle );
		init( context );
	}

	public PbSeekBar( Context context, AttributeSet attrs ) {
		super( context, attrs );
		init( context );
	}

	public PbSeekBar( Context context ) {
		super( context, null, R.style.seekBar );
		init( context );
	}

	private void init( Context context ) {
		setProgressDrawable( getResources()
				.getDrawable( R.drawable.seekbar_drawable ) );
		setThumb( getResources().getDrawable( R.drawable.seekbar_thumb ) );
		// A zero offset keeps the thumb from extending past either end of the track.
		setThumbOffset( 0 );
	}

}
