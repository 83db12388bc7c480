/*
 * Package-private contract for the in-memory tier: keyed get, remove and put of cached drawables,
 * a BitmapLruCache recycle policy, and a bitmap taken from removed entries for a desired width and
 * height.
 */
package com.garnovan.taxi.android.customer.ux1.utils.cache.impl2.impl_cache;

import android.graphics.Bitmap;

interface IBitmapMemoryLruCache {
	public BitmapLruCache.RecyclePolicy getRecyclePolicy();
	public CacheableBitmapDrawable get(final String key);
	public CacheableBitmapDrawable remove(final String key);
	public Bitmap getBitmapFromRemoved(final int desiredWidth, final int desiredHeight);
	public CacheableBitmapDrawable put(CacheableBitmapDrawable cachedObj);
	public CacheableBitmapDrawable put(final String key, CacheableBitmapDrawable cachedObj);
}
