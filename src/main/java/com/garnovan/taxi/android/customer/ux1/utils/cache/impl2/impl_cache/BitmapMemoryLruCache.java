package com.garnovan.taxi.android.customer.ux1.utils.cache.impl2.impl_cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory tier keyed by url, sized in bytes of bitmap data.
 */
final class BitmapMemoryLruCache extends LruCache<String, CacheableBitmapDrawable> implements IBitmapMemoryLruCache {
    private final BitmapLruCache.RecyclePolicy mRecyclePolicy;

    BitmapMemoryLruCache(int maxSize, BitmapLruCache.RecyclePolicy policy) {
        super(maxSize);
        mRecyclePolicy = policy;
    }

    @Override
    public BitmapLruCache.RecyclePolicy getRecyclePolicy() {
        return mRecyclePolicy;
    }

    /**
     * Removed bitmaps are not kept for reuse, as a view may still show them.
     */
    @Override
    public Bitmap getBitmapFromRemoved(int desiredWidth, int desiredHeight) {
        return null;
    }

    @Override
    public CacheableBitmapDrawable put(CacheableBitmapDrawable cachedObj) {
        return put(cachedObj.getUrl(), cachedObj);
    }

    @Override
    protected int sizeOf(String key, CacheableBitmapDrawable value) {
        return value.getBitmap().getByteCount();
    }
}
