package com.garnovan.taxi.android.customer.ux1.utils.cache.impl2.impl_cache;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A cached bitmap with the url it is cached under. Its bitmap is never recycled (see
 * {@link BitmapLruCache.RecyclePolicy}), so the policy and source are not kept.
 */
public class CacheableBitmapDrawable extends BitmapDrawable {
    private final String mUrl;

    CacheableBitmapDrawable(String url, Resources resources, Bitmap bitmap, BitmapLruCache.RecyclePolicy recyclePolicy,
            int source) {
        super(resources, bitmap);
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }
}
