/*
 * Decodes one drawable resource into a bitmap with reduced colour depth.
 */
package com.mirono.playback.base.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class BitmapUtil {

	/**
	 * Decodes a drawable resource from its raw stream at its own size, in RGB_565 to save memory.
	 */
	public static Bitmap readBitmap( Context context, int resId ) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 takes two bytes a pixel and has no alpha, so transparent parts of a resource
		// come out opaque.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream in = context.getResources().openRawResource( resId );
		return BitmapFactory.decodeStream( in, null, options );
	}
}
