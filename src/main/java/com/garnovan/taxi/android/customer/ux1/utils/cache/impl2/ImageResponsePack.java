/*
 * Download result that pairs the decoded bitmap with the original image bytes it came from.
 */
package com.garnovan.taxi.android.customer.ux1.utils.cache.impl2;

import android.graphics.Bitmap;

public class ImageResponsePack {
	public final Bitmap bitmap;
	public final byte[] originalImageData;

	public ImageResponsePack(final Bitmap abitmap, final byte[] aoriginalImageData) {
		bitmap = abitmap;
		originalImageData = aoriginalImageData;
	}
}
