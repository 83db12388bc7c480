package com.garnovan.taxi.android.customer.ux1.utils.cache.impl2;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * Memory lookup is by url and disk lookup by request. addBitmapToCache stores the bitmap with its
 * raw bytes and returns the drawable to display.
 */
public interface IImageCache {

	// Default memory cache size in kilobytes
	public static final int DEFAULT_MEM_CACHE_SIZE = 1024 * 5; // 5MB

	// Default disk cache size in bytes
	public static final int DEFAULT_DISK_CACHE_SIZE = 1024 * 1024 * 10; // 10MB

	static final int DISK_CACHE_INDEX = 0;

	// Compression settings when writing images to disk cache
	public static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;
	/**
	 * JPEG quality on the 0-100 scale used by Bitmap.compress.
	 */
	public static final int DEFAULT_COMPRESS_QUALITY = 70;

	// Constants to easily toggle various caches
	public static final boolean DEFAULT_MEM_CACHE_ENABLED = true;
	public static final boolean DEFAULT_DISK_CACHE_ENABLED = true;
	/**
	 * When false, the disk cache is not set up at creation.
	 */
	public static final boolean DEFAULT_INIT_DISK_CACHE_ON_CREATE = false;

	public BitmapDrawable getBitmapFromDiskCache(final ImageRequestPack imageRequest);
	public BitmapDrawable getBitmapFromMemCache(final String url);
	public BitmapDrawable addBitmapToCache(final String url, final Bitmap bitmap, final byte[] imageData);
	public void extinitCache();
	public void extclearCache();
}
