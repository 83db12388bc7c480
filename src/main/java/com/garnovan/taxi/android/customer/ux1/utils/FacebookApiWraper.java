/*
 * Turns on the Facebook SDK's app event logging when a boolean resource allows it, using the app
 * id from a string resource. Any Throwable is logged and swallowed, so callers never see a
 * failure.
 */
package com.garnovan.taxi.android.customer.ux1.utils;

import android.content.Context;

import com.facebook.AppEventsLogger;
import com.garnovan.core.lib.utils.L;
import com.garnovan.taxi.android.customer.ux1.R;

public class FacebookApiWraper {
	public static void publishInstallAsync(Context context) {
		try {
			boolean fbActive = context.getResources().getBoolean(R.bool.facebook_is_install_mobile_ads_active);
			if (fbActive) {
				String fbApiId = context.getResources().getString(R.string.facebook_app_id);
				AppEventsLogger.activateApp(context, fbApiId);
			}
		} catch (Throwable x) {
			L.warn("x in publishInstallAsync", x);
		}
	}
}
