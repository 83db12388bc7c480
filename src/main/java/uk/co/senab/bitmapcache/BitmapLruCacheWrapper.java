/*
 * Delegates every IBitmapLruCache method to a cache given at construction, passing arguments
 * through in the same order and returning the delegate's result unchanged. It keeps no state of
 * its own, so its behaviour, thread safety and errors are all those of the wrapped cache.
 */
package uk.co.senab.bitmapcache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.util.concurrent.atomic.AtomicInteger;

public class BitmapLruCacheWrapper implements IBitmapLruCache {

	/**
	 * Set once in the constructor; a null here goes unnoticed until the first call throws
	 * NullPointerException.
	 */
	private IBitmapLruCache cache;
	
	public BitmapLruCacheWrapper(IBitmapLruCache cache) {
		this.cache = cache;
	}

	public boolean isDiskCacheEnabled() {
		return cache.isDiskCacheEnabled();
	}

	public boolean isMemoryCacheEnabled() {
		return cache.isMemoryCacheEnabled();
	}

	public CacheableBitmapDrawable putInMemoryCache(String url, Bitmap bitmap) {
		return cache.putInMemoryCache(url, bitmap);
	}

	/**
	 * The isExpiredTempBitmap flag is forwarded untouched; the wrapped cache decides what it does.
	 */
	public CacheableBitmapDrawable putInMemoryCache(String url, Bitmap bitmap,
			boolean isExpiredTempBitmap) {
		return cache.putInMemoryCache(url, bitmap, isExpiredTempBitmap);
	}

	public CacheableBitmapDrawable putInMemoryCache(String url,
			CacheableBitmapDrawable result) {
		return cache.putInMemoryCache(url, result);
	}

	public CacheableBitmapDrawable putInDiskCache(String url, Bitmap bitmap) {
		return cache.putInDiskCache(url, bitmap);
	}

	public CacheableBitmapDrawable putInDiskCache(String url,
			CacheableBitmapDrawable result) {
		return cache.putInDiskCache(url, result);
	}

	public CacheableBitmapDrawable put(String url, InputStream inputStream) {
		return cache.put(url, inputStream);
	}

	public CacheableBitmapDrawable put(String url, Bitmap bitmap) {
		return cache.put(url, bitmap);
	}

	public CacheableBitmapDrawable put(String url, Bitmap bitmap,
			byte[] originalImageData) {
		return cache.put(url, bitmap, originalImageData);
	}

	/**
	 * Decode options are passed on as the same object, so any change the wrapped cache makes to
	 * them is seen by the caller.
	 */
	public CacheableBitmapDrawable put(String url, InputStream inputStream,
			BitmapFactory.Options decodeOpts) {
		return cache.put(url, inputStream, decodeOpts);
	}

	public CacheableBitmapDrawable put(String url, byte[] data,
			BitmapFactory.Options decodeOpts) {
		return cache.put(url, data, decodeOpts);
	}

	public void removeFromMemoryCache(String url) {
		cache.removeFromMemoryCache(url);
	}

	public void removeFromDiskCache(String url) {
		cache.removeFromDiskCache(url);
	}

	/**
	 * A single delegated call; the wrapper adds no ordering between the memory and disk levels.
	 */
	public void remove(String url) {
		cache.remove(url);
	}

	public void purgeMemoryCache() {
		cache.purgeMemoryCache();
	}

	public void purgeDiskCache() {
		cache.purgeDiskCache();
	}

	public boolean containsInMemoryCache(String url) {
		return cache.containsInMemoryCache(url);
	}

	public boolean containsInDiskCache(String url) {
		return cache.containsInDiskCache(url);
	}

	/**
	 * Nothing is cached here, so each call asks the wrapped cache afresh.
	 */
	public boolean contains(String url) {
		return cache.contains(url);
	}

	public CacheableBitmapDrawable getFromMemoryCache(String url) {
		return cache.getFromMemoryCache(url);
	}

	public CacheableBitmapDrawable getFromDiskCache(String url,
			BitmapFactory.Options decodeOpts) {
		return cache.getFromDiskCache(url, decodeOpts);
	}

	public CacheableBitmapDrawable get(String url) {
		return cache.get(url);
	}

	/**
	 * Byte count and height keep their order when forwarded; swapping the two ints would still
	 * compile.
	 */
	public Bitmap getBitmapFromRemoved(int pixelByteCount, int height) {
		return cache.getBitmapFromRemoved(pixelByteCount, height);
	}

	public CacheableBitmapDrawable createCacheableBitmapDrawable(
			Bitmap decoded, String url, int loadedFromCache) {
		return cache.createCacheableBitmapDrawable(decoded, url, loadedFromCache);
	}

	public Bitmap decodeBitmap(BitmapLruCache.InputStreamProvider inputStreamProvider,
			BitmapFactory.Options decodeOpts) {
		return cache.decodeBitmap(inputStreamProvider, decodeOpts);
	}

	public Bitmap decodeBitmap(BitmapLruCache.InputStreamProvider inputStreamProvider,
			BitmapFactory.Options decodeOpts, AtomicInteger loadedFrom) {
		// The same AtomicInteger is forwarded, so any value the wrapped cache stores in it is what
		// the caller reads afterwards.
		return cache.decodeBitmap(inputStreamProvider, decodeOpts, loadedFrom);
	}

	public void dumpMemoryCacheStats() {
		cache.dumpMemoryCacheStats();
	}

	/**
	 * The diagnostic output comes entirely from the wrapped cache.
	 */
	public void dumpEnvInfo() {
		cache.dumpEnvInfo();
	}

}
