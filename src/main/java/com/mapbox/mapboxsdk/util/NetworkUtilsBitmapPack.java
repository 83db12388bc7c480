package com.mapbox.mapboxsdk.util;

import android.graphics.Bitmap;

/**
 *	Wrapper to return more than one value
 */
public class NetworkUtilsBitmapPack {

	public final Bitmap bitmap;
	/**
	 * Raw image bytes kept next to the bitmap; neither field is checked for null.
	 */
	public final byte[] originalImageData;

	public NetworkUtilsBitmapPack(Bitmap bitmap, byte[] originalImageData) {
		this.bitmap = bitmap;
		this.originalImageData = originalImageData;
	}
}
