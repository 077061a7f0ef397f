/*
 * A lazily created singleton that fetches each image on a new thread and reports back through a
 * Handler on the main looper. onLoadingStarted runs on the caller's thread before the download
 * begins, while the outcome callback always runs on the UI thread, so listeners may touch the view
 * there.
 */
package com.mirono.playback.base.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads images over HTTP off the UI thread; the listener hears of each step on the UI thread.
 */
public class ImageManager {

	public interface ImageListener {
		void onLoadingStarted( String imageUri, View view );

		void onLoadingFailed( String imageUri, View view );

		void onLoadingComplete( String imageUri, View view, Bitmap loadedImage );
	}

	private static ImageManager instance = null;

	/**
	 * Bound to the main looper, so posted callbacks run on the UI thread whichever thread created
	 * the manager.
	 */
	private Handler handler = new Handler( Looper.getMainLooper() );

	public static ImageManager GetInstance() {
		if ( instance == null ) {
			instance = new ImageManager();
		}
		return instance;
	}

	public void displayImage( final String url, final ImageView view, final ImageListener listener ) {
		listener.onLoadingStarted( url, view );
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				boolean loaded = false;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL( url ).openConnection();
					connection.setConnectTimeout( 10 * 1000 );
					connection.setReadTimeout( 20 * 1000 );
					InputStream in = connection.getInputStream();
					bitmap = BitmapFactory.decodeStream( in );
					in.close();
					connection.disconnect();
					// Reached only when every step succeeded; decodeStream returns null for data
					// it cannot decode, which still counts as complete, with a null bitmap.
					loaded = true;
				} catch ( Exception e ) {
					LogUtil.d( "ImageManager-->displayImage-->" + url + "-->" + e );
				}
				// Copied into finals so the posted Runnable can read them.
				final Bitmap loadedImage = bitmap;
				final boolean success = loaded;
				handler.post( new Runnable() {
					@Override
					public void run() {
						if ( success ) {
							listener.onLoadingComplete( url, view, loadedImage );
						} else {
							listener.onLoadingFailed( url, view );
						}
					}
				} );
			}
		}.start();
	}
}
