/*
 * Package-private pass-through for an IBitmapMemoryLruCache: each method calls the same method on
 * the cache given to the constructor and returns its result unchanged.
 */
package uk.co.senab.bitmapcache;

import android.graphics.Bitmap;

class BitmapMemoryLruCacheWrapper implements IBitmapMemoryLruCache {
	/**
	 * Never reassigned after construction and never checked for null.
	 */
	private IBitmapMemoryLruCache cache;
	
	public BitmapMemoryLruCacheWrapper(IBitmapMemoryLruCache cache) {
		this.cache = cache;
	}
	
	public BitmapLruCache.RecyclePolicy getRecyclePolicy() {
		return cache.getRecyclePolicy();
	}

	public CacheableBitmapDrawable put(String url, CacheableBitmapDrawable result) {
		// The local holds the delegate's result only so it can be returned; no extra handling
		// happens.
		CacheableBitmapDrawable res = cache.put(url, result);
		return res;
	}

	public CacheableBitmapDrawable put(CacheableBitmapDrawable result) {
		CacheableBitmapDrawable res = cache.put(result);
		return res;
	}

	public CacheableBitmapDrawable get(String key) {
		CacheableBitmapDrawable res = cache.get(key);
		return res;
	}

	public CacheableBitmapDrawable remove(String key) {
		return cache.remove(key);
	}

	public Bitmap getBitmapFromRemoved(int pixelByteCount, int height) {
		return cache.getBitmapFromRemoved(pixelByteCount, height);
	}

	public void evictAll() {
		cache.evictAll();
	}

	/**
	 * Trimming is left wholly to the wrapped cache.
	 */
	public void trimMemory() {
		cache.trimMemory();
	}

	public void dumpMemoryCacheStats() {
		cache.dumpMemoryCacheStats();
	}

	public void dumpEnvInfo() {
		cache.dumpEnvInfo();		
	}

}
