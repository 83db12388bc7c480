/*
 * Handles the install-referrer broadcast. It checks the action, stores the raw referrer string,
 * then pulls the tracking_code pair out of it and stores that too, both in StaticPreferences.
 */
package com.garnovan.taxi.android.customer.ux1;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garnovan.core.lib.utils.L;
import com.garnovan.taxi.android.customer.ux1.utils.U;
import com.garnovan.taxi.android.lib.preferences.StaticPreferences;

public class TaxiCustomerInstallRefererReceiver extends BroadcastReceiver {

	/**
	 * Any Throwable from the handler is logged here, so a bad broadcast never escapes onReceive.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			onReceiveImpl(context, intent);
		} catch (Throwable x) {
			L.warn("x in InstallReferer.onReceiveImpl", x);
		}
	}

	public void onReceiveImpl(Context context, Intent intent) throws Exception {
		// Other actions are logged and ignored; a null action makes this call throw, which
		// onReceive catches.
		if (!intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
			L.warn("bad intent.getAction in InstallReferer.onReceiveImpl ["
					+ intent.getAction() + "]");
			return;
		}
		Bundle extras = intent.getExtras();
		if (extras == null) {
			L.warn("xx [onReceiveImpl] bad extras [" + extras + "]");
			return;
		}
		String referrerString = extras.getString("referrer");
		L.warn("[onReceiveImpl] referrerString [" + referrerString + "]");

		StaticPreferences.putString("INSTALL_REFERER", referrerString);

		String referer_szTrackingCazeNumber = U.decodeUrlPairs(referrerString).get("tracking_code");
		// A missing tracking_code is stored as an empty string rather than null.
		if (referer_szTrackingCazeNumber == null) {
			referer_szTrackingCazeNumber = "";
		}
		L.warn("[onReceiveImpl] tracking_code ["
				+ referer_szTrackingCazeNumber + "]");

		StaticPreferences.putString("INSTALL_TRACKING_CODE",
				referer_szTrackingCazeNumber);
	}

}
