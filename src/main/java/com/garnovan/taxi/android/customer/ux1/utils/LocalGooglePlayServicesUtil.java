/*
 * Checks that Google Play Services is available and handles the failure case.
 * checkGooglePlayServices calls isGooglePlayServicesAvailable, which logs the status name and the
 * compiled and installed versions on failure, and can force SUCCESS when a development flag is
 * set. A non-success status then goes to the library's error dialog with the shared
 * cancelListener. Cancelling that dialog reaches implonCancel, which logs the refusal and calls
 * U.exit with code 0.
 */
package com.garnovan.taxi.android.customer.ux1.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.core.lib.utils.L;
import com.garnovan.taxi.android.customer.ux1.R;

public class LocalGooglePlayServicesUtil {
	/**
	 * One static listener is reused for every error dialog built by checkGooglePlayServices.
	 */
	private static DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			implonCancel(dialog);
		}
	};

	public static int isGooglePlayServicesAvailable(Context context) {
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		if (status != ConnectionResult.SUCCESS) {
			boolean isUserRecoverableError = isUserRecoverableError(status);
			L.warn("[GooglePlayServices] detected error [" + status + " / " + googlePlayStatusToString(status) + ", isUserRecoverableError: "
					+ isUserRecoverableError + "]");
			logGooglePlayServicesVersions(context);
			// With this development flag, the failure is still logged, but callers receive SUCCESS
			// and no dialog is shown.
			if (DevConstants.doNotCheckForGooglePlayServices) {
				L.warn("[GooglePlayServices] ignore error - replace with ConnectionResult.SUCCESS");
				status = ConnectionResult.SUCCESS;
			}
		}
		return status;
	}

	public static boolean isUserRecoverableError(int status) {
		return GooglePlayServicesUtil.isUserRecoverableError(status);
	}

	public static Dialog getErrorDialog(int status, Activity activity, int requestCode, DialogInterface.OnCancelListener cancelListener) {
		return GooglePlayServicesUtil.getErrorDialog(status, activity, requestCode, cancelListener);
	}

	public static String googlePlayStatusToString(int status) {
		String gptsText;
		switch (status) {
		case ConnectionResult.SUCCESS:
			gptsText = "SUCCESS";
			break;
		case ConnectionResult.SERVICE_MISSING:
			gptsText = "SERVICE_MISSING";
			break;
		case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
			gptsText = "SERVICE_VERSION_UPDATE_REQUIRED";
			break;
		case ConnectionResult.SERVICE_DISABLED:
			gptsText = "SERVICE_DISABLED";
			break;
		case ConnectionResult.SERVICE_INVALID:
			gptsText = "SERVICE_INVALID";
			break;
		// Codes not listed above keep their number in the text, for example "unknown (42)".
		default:
			gptsText = "unknown (" + status + ")";
		}
		return gptsText;
	}

	public static void logGooglePlayServicesVersions(Context context) {
		try {
			// The compiled version comes from a resource integer; any failure here is only logged,
			// so the availability check still returns its status.
			String compiledVersion = "" + context.getResources().getInteger(R.integer.google_play_services_version);
			String installedVersion = U.getGooglePlayServicesVersion();
			L.warn("[GooglePlayServices] installedVersion: " + installedVersion + ", compiledVersion: " + compiledVersion);
		} catch (Throwable x) {
			L.warn("x in logGooglePlayServicesVersions", x);
		}
	}

	/**
	 * True means services are unusable and an error dialog is now showing if one exists. False means SUCCESS.
	 */
	public static boolean checkGooglePlayServices(Activity activity) {
		int result = isGooglePlayServicesAvailable(activity);
		if (result == ConnectionResult.SUCCESS) {
			return false;
		} else {
			// 1234 is the request code handed to the library dialog; any code that matches the
			// dialog's result must use the same value.
			Dialog dialog = getErrorDialog(result, activity, 1234, cancelListener);
			// A null dialog means none exists for this status; the method still returns true.
			if (dialog != null) {
				dialog.show();
			}
			return true;
		}
	}

	private static void implonCancel(DialogInterface dialog) {
		L.warn("[GooglePlayServices] - upgrade refused");
		U.exit(0, "Google Play upgrade refused");
	}
}
