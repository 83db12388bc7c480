/*
 * Disk-tier contract: lookup takes the whole image request, remove and contains take a key, and
 * put takes a debug string rather than a key.
 */
package com.garnovan.taxi.android.customer.ux1.utils.cache.impl2.impl_cache;

import android.graphics.Bitmap;

import com.garnovan.taxi.android.customer.ux1.utils.cache.impl2.ImageRequestPack;

public interface IInternalDiskCache {
	public void remove(String key);
	public CacheableBitmapDrawable get(ImageRequestPack rpack);
	public CacheableBitmapDrawable put(String debugInfo, Bitmap bitmap, byte[] rawData);
	public boolean contains(String key);
}
