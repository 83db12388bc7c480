/*
 * Contract for fetching a request's image as a bitmap plus raw bytes.
 */
package com.garnovan.taxi.android.customer.ux1.utils.cache.impl2;

public interface IBitmapDownloader {
	public ImageResponsePack downloadBitmap(final ImageRequestPack imageRequest);
}
