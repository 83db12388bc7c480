/*
 * Static helpers for the locator: filling a LocSourceBeanImpl from an android.location.Location,
 * posting work through the Handler stored by init, checking Google Play services, and formatting
 * numbers and elapsed times for debug strings. init must be called first, since the post and check
 * methods use the stored handler and application.
 */
package com.garnovan.taxi.android.lib.locator_v2.impl;

import android.app.Application;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.garnovan.core.lib.LocSourceBean;

class LocSourceUtils {

	private static Application application;
	private static Handler handler;
	
	static void init(Application app, Handler mainHandler) {
		application = app;
		handler = mainHandler;
	}
	
	/**
	 * Maps the provider name to a locSource; for "network" the extras key networkLocationType
	 * picks wifi or cell, and a missing key becomes the string "null" through concatenation,
	 * leaving UNKNOWN.
	 */
	public static void fillLocDetails(LocSourceBeanImpl lsb, android.location.Location androidLoc, int locProvider, int locReliabilityType) {
		// check accuracy (impacts locSource) and set up details
		double accuracy = androidLoc.getAccuracy();
		boolean hasAccuracy = androidLoc.hasAccuracy();
		long timeSource = androidLoc.getTime();
		int locSource;
		
		// identify source of location
		String provider = androidLoc.getProvider();
		if ("network".equals(provider)) {
			locSource = LocSourceBean.LOC_SOURCE_UNKNOWN;
			Bundle bundle = androidLoc.getExtras();
			if (bundle != null) {
				String networkLocationType = "" + bundle.get("networkLocationType");
				if ("wifi".equals(networkLocationType))									// cell | wifi
					locSource = LocSourceBean.LOC_SOURCE_WIFI;
				else if ("cell".equals(networkLocationType))
					locSource = LocSourceBean.LOC_SOURCE_GSM_CELL;
			}
		} else if ("gps".equals(provider)) {
			locSource = LocSourceBean.LOC_SOURCE_GPS;
		} else if ("fused".equals(provider)) {
			locSource = LocSourceBean.LOC_SOURCE_FUSED;
		} else {
			locSource = LocSourceBean.LOC_SOURCE_UNKNOWN;
		}
		
		// validating accuracy
		if (accuracy < 0.01)
			hasAccuracy = false;

		if (!hasAccuracy) {				// no usable accuracy: use a recognizable placeholder value
			// GPS gets the smaller value, so within the two-minute window a GPS fix without
			// accuracy is more accurate in isBetterLocationImpl than a non-GPS one without
			// accuracy (345 against 3456).
			if (locSource == LocSourceBean.LOC_SOURCE_GPS)
				accuracy = 345D;
			else
				accuracy = 3456D;
		}
		lsb.setDetails(accuracy, locProvider, locSource, timeSource, locReliabilityType);
	}
	
	public static boolean isMainUIThread() {
		return Looper.getMainLooper().getThread() == Thread.currentThread();
	}
	
	public static void postToUIThreadDelayed(Runnable runnable, long delay) {
		handler.postDelayed(runnable, delay);
	}

	public static void postToUIThread(Runnable runnable) {
		handler.post(runnable);
	}

	public static int lastGooglePlayServicesStatus;
	public static boolean checkGooglePlayServices() {
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(application);
		// Stored so callers can inspect the status code after a failed check.
		lastGooglePlayServicesStatus = status;
		return status == ConnectionResult.SUCCESS;
	}
	
	public static StringBuffer formatPointTwoDigits(double val) {
		StringBuffer sb = new StringBuffer();
		if (val < 0) {
			sb.append("-");
			val = -val;
		}
		// Going through the float's string avoids binary drift: 2.05 becomes "2.05" and then 205,
		// not 204; intValue truncates, so 3.14159 gives 314 and "3.14".
		int ival = new java.math.BigDecimal(Float.toString((float) val)).movePointRight(2).intValue();
		
		long ival1 = ival / 100;
		long ival2 = ival % 100;
		
		sb.append(ival1);
		sb.append(".");
		// Pads the fraction, so 105 gives "1.05" rather than "1.5".
		if (ival2 < 10)
			sb.append("0");
		 sb.append(ival2);
		 
	    return sb;
	}

	public static String formatTime(long timePassed) {
		return formatTime(timePassed, true);
	}
	
	/**
	 * Prints seconds with three-digit milliseconds, e.g. 1234 gives "1.234" and 5 gives "0.005";
	 * onlyTwoDigits drops the last character, giving "1.23" and "0.00", and -1500 gives "-1.50".
	 */
	public static String formatTime(long timePassed, boolean onlyTwoDigits) {
		StringBuffer sb = new StringBuffer();
		if (timePassed < 0) {
			sb.append("-");
			timePassed = -timePassed;
		}
	    long timePassedSec = timePassed / 1000;
	    long timePassedMillis = timePassed % 1000;
	    sb.append(timePassedSec);
	    sb.append(".");
	    if (timePassedMillis < 10)
	    	sb.append("00");
	    else if (timePassedMillis < 100)
	    	sb.append("0");
	    sb.append(timePassedMillis);
	    String res = sb.toString();
	    if (onlyTwoDigits)
	    	res = res.substring(0, res.length()-1);
	    return res;
	}

}
