/*
 * Package-wide debug switch, log tag, and a 2000 ms delay.
 */
package com.garnovan.taxi.android.customer.ux1.utils.cache.impl2.impl_cache;

class Constants {
	static boolean DEBUG = false;
	static String LOG_TAG = "BitmapCache";
	static final int UNUSED_DRAWABLE_RECYCLE_DELAY_MS = 2 * 1000;
}
