/*
 * Bitmap cache contract: memory lookup takes a string key, disk lookup takes the whole image
 * request, and put stores a bitmap with its raw bytes.
 */
package com.garnovan.taxi.android.customer.ux1.utils.cache.impl2.impl_cache;

import android.graphics.Bitmap;

import com.garnovan.taxi.android.customer.ux1.utils.cache.impl2.ImageRequestPack;

public interface IBitmapLruCache {
	public CacheableBitmapDrawable getFromMemoryCache(String key);
	public CacheableBitmapDrawable getFromDiskCache(ImageRequestPack rpack);
	public CacheableBitmapDrawable put(String key, Bitmap bitmap, byte[] rawData);
	public void purge();
}
