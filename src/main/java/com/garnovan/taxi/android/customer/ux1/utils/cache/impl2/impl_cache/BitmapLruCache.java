package com.garnovan.taxi.android.customer.ux1.utils.cache.impl2.impl_cache;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.garnovan.taxi.android.customer.ux1.utils.cache.impl2.ImageRequestPack;

import java.io.File;

/**
 * Memory cache in front of the {@link BitmapDiskLruCache}; either may be disabled by the
 * {@link Builder}. Disk calls must run off the main thread.
 */
public class BitmapLruCache implements IBitmapLruCache {

    /**
     * Cached bitmaps are never recycled: nothing tells a drawable when views stop showing it.
     */
    public enum RecyclePolicy {
        DISABLED
    }

    private final Resources mResources;
    private BitmapMemoryLruCache mMemoryCache;
    private BitmapDiskLruCache mDiskCache;

    BitmapLruCache(Context context) {
        mResources = context.getResources();
    }

    @Override
    public CacheableBitmapDrawable getFromMemoryCache(String key) {
        return mMemoryCache == null ? null : mMemoryCache.get(key);
    }

    /**
     * A hit is also put in the memory cache.
     */
    @Override
    public CacheableBitmapDrawable getFromDiskCache(ImageRequestPack rpack) {
        CacheableBitmapDrawable result = mDiskCache == null ? null : mDiskCache.get(rpack);
        if (result != null && mMemoryCache != null) {
            mMemoryCache.put(result);
        }
        return result;
    }

    /**
     * Keeps the bitmap in the memory cache and its raw data in the disk cache.
     */
    @Override
    public CacheableBitmapDrawable put(String key, Bitmap bitmap, byte[] rawData) {
        CacheableBitmapDrawable result = new CacheableBitmapDrawable(key, mResources, bitmap, RecyclePolicy.DISABLED, 0);
        if (mMemoryCache != null) {
            mMemoryCache.put(result);
        }
        if (mDiskCache != null) {
            mDiskCache.put(key, bitmap, rawData);
        }
        return result;
    }

    @Override
    public void purge() {
        if (mMemoryCache != null) {
            mMemoryCache.evictAll();
        }
        if (mDiskCache != null) {
            mDiskCache.clearCache();
        }
    }

    public static final class Builder {
        private final Context mContext;
        private boolean mMemoryCacheEnabled;
        private int mMemoryCacheMaxSize;
        private boolean mDiskCacheEnabled;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setMemoryCacheEnabled(boolean enabled) {
            mMemoryCacheEnabled = enabled;
            return this;
        }

        /**
         * @param size in bytes of bitmap data
         */
        public Builder setMemoryCacheMaxSize(int size) {
            mMemoryCacheMaxSize = size;
            return this;
        }

        public Builder setDiskCacheEnabled(boolean enabled) {
            mDiskCacheEnabled = enabled;
            return this;
        }

        /**
         * Not used: {@link BitmapDiskLruCache} takes its size from its {@link ImageCacheParams}.
         */
        public Builder setDiskCacheMaxSize(long maxSize) {
            return this;
        }

        /**
         * Not used: {@link BitmapDiskLruCache} keeps its own directory, "images" in the cache dir.
         */
        public Builder setDiskCacheLocation(File location) {
            return this;
        }

        /**
         * The disk cache opens in the background; its first get or put waits for that.
         */
        public BitmapLruCache build() {
            BitmapLruCache cache = new BitmapLruCache(mContext);
            if (mMemoryCacheEnabled) {
                cache.mMemoryCache = new BitmapMemoryLruCache(mMemoryCacheMaxSize, RecyclePolicy.DISABLED);
            }
            if (mDiskCacheEnabled) {
                cache.mDiskCache = new BitmapDiskLruCache(mContext);
                if (cache.mMemoryCache != null) {
                    cache.mDiskCache.setMemoryCache(cache.mMemoryCache);
                }
            }
            return cache;
        }
    }
}
