/*
 * Alert dialog with a title and up to two buttons, sized from the screen dimensions held by
 * DisplayManager. The Builder collects title, button texts, listeners and flags; create() inflates
 * the layout, hides the container of each button whose text was never set, wires click handlers
 * that dismiss before calling the caller's listener, and returns the dialog unshown. onCreate then
 * sizes the window: half width by a quarter height in single-line mode, a third of each otherwise.
 * Those sizes are 0 before initScreenSize has run.
 */
package com.mirono.playback.base.common;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mirono.playback.R;
import com.mirono.playback.base.BaseButton;
import com.mirono.playback.base.BaseDialog;

public class TVAlertDialog extends BaseDialog {

	/**
	 * Picks the window size in onCreate; only the three-argument constructor, the one create()
	 * uses, changes it.
	 */
	private boolean isSingle = true;

	public TVAlertDialog( Context context, int theme ) {
		super( context, theme );

	}

	public TVAlertDialog( Context context ) {
		super( context );
	}

	public TVAlertDialog( Context context, int theme, boolean isSingleLine ) {
		super(context, theme);

		isSingle = isSingleLine;

	}

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		// E.g. on 1280x720, single-line gives 640x180 and multi-line gives 426x240.
		if ( isSingle ) {
			Window window = this.getWindow();
			WindowManager.LayoutParams layoutParams = window
					.getAttributes();
			layoutParams.width = DisplayManager.GetInstance()
					.getScreenWidth() / 2;
			layoutParams.height = DisplayManager.GetInstance()
					.getScreenHeight() / 4;
			window.setAttributes( layoutParams );
		} else {
			Window window = this.getWindow();
			WindowManager.LayoutParams layoutParams = window
					.getAttributes();
			layoutParams.width = DisplayManager.GetInstance()
					.getScreenWidth() / 3;
			layoutParams.height = DisplayManager.GetInstance()
					.getScreenHeight() / 3;
			window.setAttributes( layoutParams );
		}
	}

	/**
	 * Setters store values and return the builder for chaining; the int overloads resolve string
	 * resources at call time, and nothing is built until create().
	 */
	public static class Builder {

		private String title;

		private String negativeButtonText;

		private String positiveButtonText;

		private Context context;

		DialogInterface.OnClickListener positiveButtonClickListener;

		DialogInterface.OnClickListener negativeButtonClickListener;

		private boolean cancelable = true;
		/**
		 * Passed to the dialog constructor; false selects the narrower, taller window for text
		 * that wraps.
		 */
		private boolean mIsSingleLine = true;

		/**
		 * Read only when a negative button with a listener is set; it then picks which button
		 * takes initial focus.
		 */
		private boolean positiveButtonFocus = false;

		public Builder( Context context ) {

			this.context = context;

		}

		public Builder setTitle( String title ) {

			this.title = title;
			return this;
		}

		public Builder setTitle( int title ) {
			this.title = (String) context.getText( title );
			return this;
		}

		public Builder setPositiveButtonFocus(
				Boolean isPositiveButtonFocused ) {
			this.positiveButtonFocus = isPositiveButtonFocused;
			return this;
		}

		public Builder setCancelable( boolean cancelable ) {

			this.cancelable = cancelable;
			return this;
		}

		public Builder setSingleLine(
				boolean isSingleLine ) {
			this.mIsSingleLine = isSingleLine;
			return this;
		}

		public Builder setPositiveButton( String positiveButtonText,
				DialogInterface.OnClickListener listener ) {

			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton( int positiveButtonText,
				DialogInterface.OnClickListener listener ) {

			this.positiveButtonText = (String) context
					.getText( positiveButtonText );
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton( String negativeButtonText,
				DialogInterface.OnClickListener listener ) {

			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton( int negativeButtonText,
				DialogInterface.OnClickListener listener ) {

			this.negativeButtonText = (String) context
					.getText( negativeButtonText );
			this.negativeButtonClickListener = listener;
			return this;
		}

		public TVAlertDialog create() {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
			// Built with the searchDialog theme and the single-line flag; final so the click
			// handlers below can dismiss it.
			final TVAlertDialog epgDialog = new TVAlertDialog( context,
					R.style.searchDialog, mIsSingleLine );

			// Inflated without a parent; the layout must provide the title, positiveButton,
			// negativeButton, bt1 and bt2 ids.
			View layout = inflater.inflate( R.layout.dialog, null );

			TextView titleView = (TextView) layout.findViewById( R.id.title );

			titleView.setText( title );
			// Title and button text sizes are fixed at 26 and not scaled through DisplayManager.
			titleView.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 26 );
			// A positive text without a listener still shows the button, but clicking it neither
			// dismisses the dialog nor calls anything.
			if ( positiveButtonText != null ) {
				( (BaseButton) layout.findViewById( R.id.positiveButton ) )
						.setText( positiveButtonText );
				( (BaseButton) layout.findViewById( R.id.positiveButton ) )
						.setTextSize( 26 );
				if ( positiveButtonClickListener != null ) {
					( (BaseButton) layout.findViewById( R.id.positiveButton ) )
							.setOnClickListener( new View.OnClickListener() {

								@Override
								public void onClick( View v ) {

									// Dismisses before calling the listener, so the listener runs
									// with the dialog already closed and may finish the activity
									// or open another dialog.
									epgDialog.dismiss();
									positiveButtonClickListener.onClick(
											epgDialog, DialogInterface.BUTTON_POSITIVE );
								}
							} );
				}

			} else {
				// 如果不设置确定按钮，则设置确定按钮不可见
				layout.findViewById( R.id.bt1 ).setVisibility( View.GONE );
			}
			if ( negativeButtonText != null ) {
				( (BaseButton) layout.findViewById( R.id.negativeButton ) )
						.setText( negativeButtonText );
				( (BaseButton) layout.findViewById( R.id.negativeButton ) )
						.setTextSize( 26 );
				if ( negativeButtonClickListener != null ) {
					( (BaseButton) layout.findViewById( R.id.negativeButton ) )
							.setOnClickListener( new View.OnClickListener() {

								@Override
								public void onClick( View v ) {

									epgDialog.dismiss();
									negativeButtonClickListener.onClick(
											epgDialog, DialogInterface.BUTTON_NEGATIVE );
								}
							} );
					// Initial focus is requested only in this branch; without a negative listener
					// the layout's default focus applies.
					if ( positiveButtonFocus ) {
						( (BaseButton) layout.findViewById( R.id.positiveButton ) )
								.requestFocus();
					} else {
						( (BaseButton) layout.findViewById( R.id.negativeButton ) )
								.requestFocus();
					}

				}

			} else {
				// 如果不设置取消按钮，则设置取消按钮不可见
				layout.findViewById( R.id.bt2 ).setVisibility( View.GONE );
			}

			epgDialog.setContentView( layout );
			// When false, the back key does not close the dialog; it closes through a wired button
			// or a dismiss call.
			epgDialog.setCancelable( cancelable );
			// Returned unshown; callers must call show().
			return epgDialog;
		}
	}
}
