/*
 * Confines the API 11 field BitmapFactory.Options.inBitmap, which lets a decode reuse an existing
 * bitmap's memory.
 */
package com.garnovan.taxi.android.customer.ux1.utils.cache.impl2.impl_cache;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

@TargetApi(11)
class SDK11 {
	static void addInBitmapOption(BitmapFactory.Options options, Bitmap inBitmap) {
		options.inBitmap = inBitmap;
	}
}
