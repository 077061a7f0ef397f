/*
 * Base for activities that gives them one progress dialog slot, toast and alert helpers, and a
 * Handler that turns ACCESS_NET_FAIL into a blocking alert that finishes the activity, passing
 * every other code to the subclass's doHandleMessage. Subclasses post codes through sendMessage.
 * While registerNetReceiverFlag is true, a connectivity receiver is registered in onResume and
 * unregistered in onPause. initScreenSize feeds the real display size into the DisplayManager
 * singleton that toasts, dialogs and scaled text read.
 */
package com.mirono.playback.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.widget.Toast;

import com.mirono.playback.R;
import com.mirono.playback.base.common.DisplayManager;
import com.mirono.playback.base.common.LogUtil;
import com.mirono.playback.base.common.NetStateReceiver;
import com.mirono.playback.base.common.TVAlertDialog;
import com.mirono.playback.base.common.TVProgressDialog;

public abstract class BaseActivity extends Activity {

	/**
	 * Message code consumed by the base handler itself; doHandleMessage never sees it, so
	 * subclasses must not reuse this value for their own messages.
	 */
	protected static final int ACCESS_NET_FAIL = 0x10000001;

	protected NetStateReceiver mReceiver = null;

	private TVProgressDialog progressDialog = null;

	/**
	 * Read in both onResume and onPause; the register and unregister calls stay paired only if
	 * subclasses change it before the activity first resumes.
	 */
	protected boolean registerNetReceiverFlag = true;

	/**
	 * At most one progress dialog shows. While one is showing, later calls are ignored, including
	 * their text; one that the user cancelled is replaced.
	 */
	public void showDialog( String text, boolean cancelable ) {

		// showing a dialog after the Activity has finished would throw
		if ( ( progressDialog == null || !progressDialog.isShowing() ) && !isFinishing() ) {
			progressDialog = new TVProgressDialog( this );
			progressDialog.setHint( text );
			progressDialog.setCancelable( cancelable );
			progressDialog.show();
		}

	}

	/**
	 * Does nothing when no dialog exists; clearing the field lets the next showDialog create a
	 * fresh dialog.
	 */
	public void cancelDialog() {

		if ( progressDialog != null ) {
			progressDialog.dismiss();
			progressDialog = null;
		}

	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the activity, the
	 * main thread, so handleMessage can touch dialogs and views.
	 */
	protected Handler handler = new Handler() {

		@Override
		public void handleMessage( Message msg ) {

			// Messages arriving after finish() are dropped: no alert is shown and the subclass is
			// not called.
			if ( !isFinishing() ) {
				if ( msg.what == ACCESS_NET_FAIL ) {
					// Non-cancelable alert whose only button finishes the activity, so a network
					// failure ends this screen.
					new TVAlertDialog.Builder( BaseActivity.this )
							.setCancelable( false ).setTitle(
									R.string.common_access_net_fail )
							.setPositiveButton( R.string.common_ok_button,
									new android.content.DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which ) {

											BaseActivity.this.finish();
										}

									} ).create().show();

				} else {
					doHandleMessage( msg.what, msg.obj );

				}
			}
		}
	};

	/**
	 * Called on the handler's thread for every code except ACCESS_NET_FAIL, and only while the
	 * activity is not finishing; content is msg.obj, which sendMessage leaves null.
	 */
	protected abstract void doHandleMessage( int what, Object content );

	protected void showToast( String text ) {
		// Built on the application context and centred on screen for a short duration.
		BaseToast basetoast = new BaseToast( this.getApplicationContext() );
		basetoast.setDuration( Toast.LENGTH_SHORT );
		basetoast.setText( text );
		basetoast
				.setGravity( Gravity.CENTER, 0, 0 );
		basetoast.show();
	}

	protected void showAlertDialog( String text ) {
		// Multi-line, non-cancelable alert with a single fixed-label button; its listener is empty
		// because the builder's own click handler already dismisses the dialog.
		BaseDialog dialog = new TVAlertDialog.Builder( this ).setTitle( text )
				.setSingleLine( false ).setCancelable( false ).setPositiveButton(
						"确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick( DialogInterface dialog,
									int which ) {

							}
						} ).create();
		dialog.show();
	}

	@Override
	protected void onPause() {

		super.onPause();
		if ( registerNetReceiverFlag ) {
			unRegisterNetReceiver();
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
		if ( registerNetReceiverFlag ) {
			registerNetReceiver();
		}
	}

	protected void sendMessage( int what ) {

		// Message.obtain takes a pooled message; only what is set, so subclasses receive null
		// content.
		Message msg = Message.obtain();
		msg.what = what;
		handler.sendMessage( msg );
	}

	private void registerNetReceiver() {

		IntentFilter filter = new IntentFilter();
		filter.addAction( "android.net.conn.CONNECTIVITY_CHANGE" );
		// A new receiver object is made on each resume and kept in mReceiver so the matching
		// onPause unregisters that same object.
		mReceiver = new NetStateReceiver();
		registerReceiver( mReceiver, filter );
	}

	private void unRegisterNetReceiver() {

		unregisterReceiver( mReceiver );
	}

	public void initScreenSize() {

		DisplayMetrics displayMetrics = new DisplayMetrics();
		Display display = getWindowManager().getDefaultDisplay();
		// getRealMetrics gives the full physical display size, including areas covered by system
		// bars.
		display.getRealMetrics( displayMetrics );

		// Must run before anything reads DisplayManager, whose size getters return 0 until this
		// call.
		DisplayManager.GetInstance().initScreenSize(
				displayMetrics.widthPixels, displayMetrics.heightPixels,
				displayMetrics.densityDpi );
		LogUtil.d( "initScreenSize---->" + "  widthPixels : "
				+ displayMetrics.widthPixels + "  heightPixels : "
				+ displayMetrics.heightPixels + "  densityDpi : "
				+ displayMetrics.densityDpi );

	}

}
