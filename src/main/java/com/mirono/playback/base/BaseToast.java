/*
 * Toast that shows a custom panel: a toast background drawable with centred white text. The
 * constructor builds a ToastView and installs it through setView, and this class's setText
 * forwards to that panel's TextView. Text size is derived from DisplayManager, so screen size
 * should be initialised first.
 */
package com.mirono.playback.base;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirono.playback.R;
import com.mirono.playback.base.common.DisplayManager;

public class BaseToast extends Toast {
	private ToastView toastView = null;

	public BaseToast(Context context) {
		super( context );
		init( context );
	}

	private void init( Context context ) {
		toastView = new ToastView( context );
		setView( toastView );
	}

	public void setText( String text ) {
		toastView.setText( text );
	}

	/**
	 * Inner class, so each instance is tied to an enclosing BaseToast; every constructor runs the
	 * same init.
	 */
	public class ToastView extends BaseRelativeLayout {
		private TextView textView = null;

		public ToastView( Context context, AttributeSet attrs, int defStyle ) {
			super( context, attrs, defStyle );
			init( context );
		}

		public ToastView( Context context, AttributeSet attrs ) {
			super( context, attrs );
			init( context );
		}

		public ToastView( Context context ) {
			super( context );
			init( context );
		}

		private void init( Context context ) {
			this.setBackgroundResource( R.drawable.pb_toast_bg );
			textView = new TextView( context );
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT );
			param.addRule( RelativeLayout.CENTER_IN_PARENT );
			textView.setLayoutParams( param );
			// Base size 22 scaled by screen height and density; e.g. 1920x1080 at 160 dpi gives 22
			// × 1.5 × 1 = 33.
			textView.setTextSize( TypedValue.COMPLEX_UNIT_DIP,
					DisplayManager.GetInstance().changeTextSize( 22 ) );
			textView.setTextColor( Color.rgb( 255, 255, 255 ) );
			textView.setGravity( Gravity.CENTER );
			addView( textView );
		}

		public void setText( String text ) {
			textView.setText( text );
		}
	}
}
