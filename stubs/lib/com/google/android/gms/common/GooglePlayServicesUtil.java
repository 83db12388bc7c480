package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for Google Play services' GooglePlayServicesUtil (the old monolithic Play services SDK
 * is not served): a device service check, answered as an installed, current service would.
 */
public class GooglePlayServicesUtil {
	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}

	/**
	 * A missing, outdated or disabled service is one the user can install, update or enable.
	 */
	public static boolean isUserRecoverableError(int status) {
		return status == ConnectionResult.SERVICE_MISSING
				|| status == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
				|| status == ConnectionResult.SERVICE_DISABLED;
	}

	public static Dialog getErrorDialog(int status, Activity activity, int requestCode, DialogInterface.OnCancelListener cancelListener) {
		return new AlertDialog.Builder(activity)
				.setMessage("Google Play services: " + new ConnectionResult(status))
				.setOnCancelListener(cancelListener)
				.create();
	}
}
