/*
 * Decodes a drawable resource with BitmapFactory's default options, so density scaling applies.
 */
package com.mirono.playback.base.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtil {

	/**
	 * Decodes a drawable resource as it is, keeping a nine-patch's chunk.
	 */
	public static Bitmap getResourceBitmap( Context context, int resId ) {
		return BitmapFactory.decodeResource( context.getResources(), resId );
	}
}
