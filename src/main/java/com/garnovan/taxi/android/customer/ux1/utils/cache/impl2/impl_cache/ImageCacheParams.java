package com.garnovan.taxi.android.customer.ux1.utils.cache.impl2.impl_cache;

import com.garnovan.taxi.android.customer.ux1.utils.cache.impl2.IImageCache;

import java.io.File;

/**
 * A holder class that contains the disk cache parameters of {@link BitmapDiskLruCache}.
 */
public class ImageCacheParams {
    public File diskCacheDir;
    public boolean diskCacheEnabled = IImageCache.DEFAULT_DISK_CACHE_ENABLED;
    public long diskCacheSize = IImageCache.DEFAULT_DISK_CACHE_SIZE;
}
