package uk.co.senab.bitmapcache;

import android.graphics.Bitmap;

/**
 * Package-private, so only types in uk.co.senab.bitmapcache can name it.
 */
interface IBitmapMemoryLruCache {

	/**
	 * Return the RecyclePolicy currently being used.
	 * 
	 * @return the recycle policy
	 */
	BitmapLruCache.RecyclePolicy getRecyclePolicy();

	/**
	 * Adds a {@link CacheableBitmapDrawable} to the cache.
	 * 
	 * @param url - URL relating to the drawable.
	 * @param result - Drawable to add to cache
	 * @return - the drawable returned by the cache
	 */
	CacheableBitmapDrawable put(String url, CacheableBitmapDrawable result);

	/**
	 * Adds a {@link CacheableBitmapDrawable} to the cache.
	 * 
	 * @param result - Drawable to add to cache
	 * @return - the drawable returned by the cache
	 */
	CacheableBitmapDrawable put(CacheableBitmapDrawable result);

	/**
	 * Returns a {@link CacheableBitmapDrawable} for the <code>url</code>.
	 * 
	 * @param url - URL relating to the drawable.
	 * @return - the cached drawable
	 */
	CacheableBitmapDrawable get(String url);

	/**
	 * Removes a {@link CacheableBitmapDrawable} for a given <code>url</code> from the cache.
	 * 
	 * @param url - URL relating to the drawable.
	 * @return - the removed drawable
	 */
	CacheableBitmapDrawable remove(String url);

	/**
	 * Return a bitmap to use for decoding an image.
	 * 
	 * @param pixelByteCount
	 *            The number of bytes required for the image.
	 * @param height
	 *            The image's total height
	 * @return A bitmap to decode into
	 */
	Bitmap getBitmapFromRemoved(int pixelByteCount, int height);

	/**
	 * Takes no url, unlike remove, which removes a single entry.
	 */
	void evictAll();

	/**
	 * Takes no argument, so any trim target is chosen by the implementation.
	 */
	void trimMemory();

	void dumpMemoryCacheStats();

	void dumpEnvInfo();

}
