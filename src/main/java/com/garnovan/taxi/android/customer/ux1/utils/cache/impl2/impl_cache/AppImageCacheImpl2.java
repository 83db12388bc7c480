package com.garnovan.taxi.android.customer.ux1.utils.cache.impl2.impl_cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;

import com.garnovan.core.lib.utils.L;
import com.garnovan.taxi.android.customer.ux1.utils.cache.impl2.IImageCache;
import com.garnovan.taxi.android.customer.ux1.utils.cache.impl2.ImageRequestPack;

import java.io.File;

/**
 * This class handles disk and memory caching of bitmaps through an {@link IBitmapLruCache}.
 */
public class AppImageCacheImpl2 implements IImageCache {

    /**
     * Created directly under the external storage root.
     */
    private static final String DISK_CACHE_SUBDIR = "taxistars_icons";
    /**
     * 10 MiB, that is 10,485,760 bytes, while the memory limit below is 5,000,000 bytes.
     */
    private static final int DEFAULT_MAX_DISK_CACHE_SIZE =
            1024 * 1024 * 10;
    private static final int DEFAULT_MAX_MEMORY_CACHE_SIZE =
            1000 * 1000 * 5;

    /**
     * Static, so every instance shares these settings; they are read each time a cache is built.
     */
    private static int mMaximumMemoryCacheSize = DEFAULT_MAX_MEMORY_CACHE_SIZE;
    private static int mMaximumCacheSize = DEFAULT_MAX_DISK_CACHE_SIZE;
    private static boolean mDiskCacheEnabled = true;

    // Reusable cache reference 
    public IBitmapLruCache cacheImpl;

    /**
     * Each instance builds its own IBitmapLruCache from the shared settings.
     */
    public AppImageCacheImpl2(Context context) {

        this.cacheImpl = createCache(context);
        L.warn(" *** new AppImageCacheImpl2");
    }

    /**
     * Synchronized on the class, so concurrent constructors build their caches one at a time.
     */
    private static synchronized IBitmapLruCache createCache(Context context) {

        File cacheDir = getDiskCacheDir(context, DISK_CACHE_SUBDIR);
        L.warn(" ** mMaximumCacheSize: " + mMaximumCacheSize + ", cacheDir: " + cacheDir);

        IBitmapLruCache theCache = new BitmapLruCache.Builder(context)
            .setMemoryCacheEnabled(true)
            .setMemoryCacheMaxSize(mMaximumMemoryCacheSize)
            .setDiskCacheEnabled(mDiskCacheEnabled)
            .setDiskCacheMaxSize(mMaximumCacheSize)
            .setDiskCacheLocation(cacheDir)
            .build();

        return theCache;
    }

    private static File getDiskCacheDir(Context context, String uniqueName) {

        File mainCacheDir = Environment.getExternalStorageDirectory();
        File mapCacheDir = new File(mainCacheDir, uniqueName);

        // A failed mkdirs is only logged; the path is still returned and passed to the builder.
        if (!mapCacheDir.exists()) {
            if (!mapCacheDir.mkdirs()) {
                L.warn(" xxx can't create mapCacheDir: " + mapCacheDir);
            }
        }

        return mapCacheDir;
    }

    /**
     * init cache 
     */
    @Override
    public void extinitCache() {
        // nothing to do, all done in constructor
    }

    /**
     * Clear the entire cache
     */
    @Override
    public void extclearCache() {
        cacheImpl.purge();
    }

    /**
     * Get from memory cache.
     * 
     * @param url Unique identifier for which item to get
     * @return The bitmap if found in cache, null otherwise
     */
    @Override
    public BitmapDrawable getBitmapFromMemCache(String url) {
        return cacheImpl.getFromMemoryCache(url);
    }

    /**
     * Get the bitmap from disk cache.
     * @param request - The image request to get
     * @return The cached bitmap or null if not found
     */
    @Override
    public BitmapDrawable getBitmapFromDiskCache(ImageRequestPack request) {
        return cacheImpl.getFromDiskCache(request);
    }

    /**
     * Add a bitmap to the cache
     * @param url - the url of the bitmap
     * @param bitmap - the bitmap to add to the cache
     */
    @Override
    public BitmapDrawable addBitmapToCache(String url, Bitmap bitmap, byte[] originalImageData) {

        // The returned drawable is what the worker task delivers in place of the one it built.
        return cacheImpl.put(url, bitmap, originalImageData);
    }
}
