/*
 * Reports a finished request; ImageFetcher2 shows the error bitmap when the result is null.
 */
package com.garnovan.taxi.android.customer.ux1.utils.cache.impl2;

import android.graphics.drawable.BitmapDrawable;

public interface IImageBackgroundLoadCallback {
	public void onRequestDone(final ImageRequestPack pack, final BitmapDrawable result);
}
