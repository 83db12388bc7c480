/*
 * Declares a bitmap cache keyed by URL string, with a memory level and a disk level: put,
 * contains, get and remove exist for each level and in combined forms, alongside purge, decoding
 * and diagnostic methods.
 */
package uk.co.senab.bitmapcache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.util.concurrent.atomic.AtomicInteger;

public interface IBitmapLruCache {

	boolean isDiskCacheEnabled();

	boolean isMemoryCacheEnabled();

	CacheableBitmapDrawable putInMemoryCache(String url, Bitmap bitmap);

	/**
	 * Adds a flag to the two-argument form; what the flag changes is up to the implementation.
	 */
	CacheableBitmapDrawable putInMemoryCache(String url, Bitmap bitmap,
			boolean isExpiredTempBitmap);

	CacheableBitmapDrawable putInMemoryCache(String url,
			CacheableBitmapDrawable result);

	CacheableBitmapDrawable putInDiskCache(String url, Bitmap bitmap);

	CacheableBitmapDrawable putInDiskCache(String url,
			CacheableBitmapDrawable result);

	CacheableBitmapDrawable put(String url, InputStream inputStream);

	CacheableBitmapDrawable put(String url, Bitmap bitmap);

	CacheableBitmapDrawable put(String url, Bitmap bitmap,
			byte[] originalImageData);

	CacheableBitmapDrawable put(String url, InputStream inputStream,
			BitmapFactory.Options decodeOpts);

	CacheableBitmapDrawable put(String url, byte[] data, BitmapFactory.Options decodeOpts);

	void removeFromMemoryCache(String url);

	void removeFromDiskCache(String url);

	void remove(String url);

	void purgeMemoryCache();

	void purgeDiskCache();

	boolean containsInMemoryCache(String url);

	boolean containsInDiskCache(String url);

	boolean contains(String url);

	CacheableBitmapDrawable getFromMemoryCache(String url);

	/**
	 * Unlike the memory lookup, reading from disk takes decode options.
	 */
	CacheableBitmapDrawable getFromDiskCache(String url, BitmapFactory.Options decodeOpts);

	CacheableBitmapDrawable get(String url);

	Bitmap getBitmapFromRemoved(int pixelByteCount, int height);

	/**
	 * The origin is passed as an int rather than an enum, so any value compiles.
	 */
	CacheableBitmapDrawable createCacheableBitmapDrawable(Bitmap decoded,
			String url, int loadedFromCache);

	Bitmap decodeBitmap(BitmapLruCache.InputStreamProvider inputStreamProvider, BitmapFactory.Options decodeOpts);

	/**
	 * The extra AtomicInteger lets an implementation hand back a second result besides the bitmap.
	 */
	Bitmap decodeBitmap(BitmapLruCache.InputStreamProvider inputStreamProvider, BitmapFactory.Options decodeOpts,
			AtomicInteger loadedFrom);

	void dumpMemoryCacheStats();

	void dumpEnvInfo();

}
