package com.garnovan.taxi.android.customer.ux1.utils.cache.impl2;

import android.content.Context;

import com.garnovan.taxi.android.customer.ux1.utils.cache.impl2.impl_cache.BitmapDiskLruCache;

/**
 * The cache parameters handed to {@link ImageFetcher2#addImageCache}, with the memory cache size
 * on top of the disk cache parameters.
 */
public class ImageCacheParams extends com.garnovan.taxi.android.customer.ux1.utils.cache.impl2.impl_cache.ImageCacheParams {
    /**
     * Memory cache size in kilobytes.
     */
    public int memCacheSize = IImageCache.DEFAULT_MEM_CACHE_SIZE;

    public ImageCacheParams(Context context, String diskCacheDirName) {
        diskCacheDir = BitmapDiskLruCache.getDiskCacheDir(context, diskCacheDirName);
    }

    /**
     * Sets the memory cache size to a share of the app's maximum heap, e.g. 0.25f for a quarter.
     */
    public void setMemCacheSizePercent(float percent) {
        memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
    }
}
