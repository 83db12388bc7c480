package com.mapbox.mapboxsdk.tileprovider;

import com.garnovan.core.lib.api.IEnvInfoLogger;

import uk.co.senab.bitmapcache.IBitmapLruCache;

/**
 * Implementation of the environment information logger for the inner cache
 */
class CacheEnvInfoLogger implements IEnvInfoLogger {
    private IBitmapLruCache bitmapLruCache;

    /**
     * The cache is stored without a null check, so a null cache fails only when dumpEnvInfo is
     * called.
     */
    public CacheEnvInfoLogger(IBitmapLruCache bitmapLruCache) {
        this.bitmapLruCache = bitmapLruCache;
    }

    @Override
    public void dumpEnvInfo() {
        this.bitmapLruCache.dumpEnvInfo();
    }
}
