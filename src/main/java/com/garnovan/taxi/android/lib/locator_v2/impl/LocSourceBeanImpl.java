/*
 * Mutable location record passed from location sources to listeners. Coordinates are fixed at
 * construction, while accuracy, provider, source, reliability and source time start with defaults
 * and are overwritten by setDetails. Times are wall-clock milliseconds, and the debug methods turn
 * the stored codes and ages into short strings for logs and a status screen.
 */
package com.garnovan.taxi.android.lib.locator_v2.impl;

import com.garnovan.core.lib.LocSourceBean;

public class LocSourceBeanImpl implements LocSourceBean {
	private double latitude;
	private double longitude;	
	private double accuracy;
	
	private int locProvider;
	private int locSource;
	private int locReliabilityType;
	
	private long timeCreated;
	private long timeSource;
	
	public String debugString;
	
	public LocSourceBeanImpl(double alatitude, double alongitude) {
		this.latitude = alatitude;
		this.longitude = alongitude;
		
		// Placeholder values stay until setDetails runs: accuracy 10000, default provider and
		// source, DL reliability, and a source time of -1, which the debug methods print as N/A
		// because they only format positive times.
		this.accuracy = 10000;
		this.locProvider = LocSourceBean.LOC_PROVIDER_DEFAULT;
		this.locSource = LocSourceBean.LOC_SOURCE_DEFAULT;
		this.locReliabilityType = LocSourceBean.LOC_RELIABILITY_TYPE_DL;
		this.timeCreated = System.currentTimeMillis();
		this.timeSource = -1;
	}

	@Override
	public double getLongitude() {
		return longitude;
	}

	@Override
	public double getLatitude() {
		return latitude;
	}

	@Override
	public double getAccuracy() {
		return accuracy;
	}

	
	@Override
	public int getLocProvider() {
		return locProvider;
	}
	
	@Override
	public int getLocSource() {
		return locSource;
	}

	@Override
	public long getTimeCreated() {
		return timeCreated;
	}
	
	@Override
	public long getTimeSource() {
		return timeSource;
	}
	
	@Override
	public int getLocReliabilityType() {
		return locReliabilityType;
	}

	/**
	 * Stores all details as given, except that for GPS the passed source time is replaced; e.g. a
	 * non-RL GPS bean filled at wall time T gets timeSource T - 600000, so its debug age reads ten
	 * minutes.
	 */
	public void setDetails(double aaccuracy, int alocProvider, int alocSource, long atimeSource, int alocReliabilityType) {
		this.accuracy = aaccuracy;
		this.locProvider = alocProvider;
		this.locSource = alocSource;
		this.timeSource = atimeSource;
		this.locReliabilityType = alocReliabilityType;
		
		// gps: real signals are stamped now, others are treated as 10 minutes old
		if (locSource == LocSourceBean.LOC_SOURCE_GPS) {
			long curTimeTime = System.currentTimeMillis();
			
			if (locReliabilityType == LocSourceBean.LOC_RELIABILITY_TYPE_RL) {
				timeSource = curTimeTime;
			} else {
				timeSource = curTimeTime - 10 * 60 * 1000; // 10 minutes
			}
		}
	}

	@Override
	public String toString() {
		String st = getDebugString1();
		return "LocSourceBean " + st;
	}
	
	public String getReliabilityTypeSt() {
		// RL yields an empty string, so debug output omits the reliability for real fixes; an
		// unrecognised code yields N/A.
		String res = "N/A";
		switch (locReliabilityType) {
		case LocSourceBean.LOC_RELIABILITY_TYPE_DL:
			res = "approx dl";
			break;
		
		case LocSourceBean.LOC_RELIABILITY_TYPE_LKL:
			res = "approx lkl";
			break;
		
		case LocSourceBean.LOC_RELIABILITY_TYPE_RL:
			res = "";
			break;
		
		default:
			break;
		}
		return res;
	}
	
	public String getDebugString1() {
		String reliabilityType = getReliabilityTypeSt();
		// The separator is added only for a non-empty label, so an RL GPS fix from the Android
		// provider shows source [android / gps] and an LKL one shows source [approx lkl / android
		// / gps].
		if (reliabilityType.length() > 0) {
			reliabilityType += " / ";
		}
		
		String st = "";
		st += "[" + latitude + " / " + longitude + "]";
		st += ", source [" + reliabilityType + locProviderToString(locProvider) + " / " + locSourceToString(locSource) + "]";
		st += ", acc: " + LocSourceUtils.formatPointTwoDigits(accuracy);
		return st;
	}
	
	public String getDebugString2() {
		String st = getDebugString1();
		long curTime = System.currentTimeMillis();
		
		// Ages are the current time minus the stored time, so a -1 or 0 timestamp is shown as N/A
		// rather than as a huge age.
		if (timeSource > 0) {
			st += ", timeSource: " + LocSourceUtils.formatTime(curTime - timeSource);
		} else {
			st += ", timeSource: N/A";
		}
		
		if (timeCreated > 0) {
			st += ", timeCreated: " + LocSourceUtils.formatTime(curTime - timeCreated);
		} else {
			st += ", timeCreated: N/A";
		}
		return st;
	}

	public static String locProviderToString(int locProvider) {
		String st = "";
		switch (locProvider) {
		case LocSourceBean.LOC_PROVIDER_DEFAULT:
			st = "def"; 
			break;
			
		case LocSourceBean.LOC_PROVIDER_GOOGLE_PLAY:
			st = "gplay"; 
			break;
			
		case LocSourceBean.LOC_PROVIDER_ANDROID_LOCATION:
			st = "android"; 
			break;
			
		default:
			// Unknown codes keep their number visible, e.g. 7 becomes "? (7)"; locSourceToString
			// does the same.
			st = "? (" + locProvider + ")"; 
		}		
		return st;
	}
	
	public static String locSourceToString(int locSource) {
		String st = ""; 
		switch (locSource) {
		case LocSourceBean.LOC_SOURCE_DEFAULT:
			st = "def"; 
			break;
		
		case LocSourceBean.LOC_SOURCE_GSM_CELL:
			st = "cell"; 
			break;
		
		case LocSourceBean.LOC_SOURCE_WIFI:
			st = "wifi"; 
			break;
		
		case LocSourceBean.LOC_SOURCE_GPS:
			st = "gps"; 
			break;
			
		case LocSourceBean.LOC_SOURCE_FUSED:
			st = "fused"; 
			break;
			
		case LocSourceBean.LOC_SOURCE_UNKNOWN:
			st = "unknown"; 
			break;
			
		default:
			st = "? (" + locSource + ")";
		}
		return st;
	}

	@Override
	public String getDebugInfoForStatusFragment() {
		long timeCreated = getTimeCreated();
		long timeSource = getTimeSource();
		long curTime = System.currentTimeMillis();
		
		String st = "";
		
		// The reliability label is prepended without a separator and is followed by the bracketed
		// source and creation ages, provider and source, as in approx dl[N/A/...][def][def], then
		// the accuracy.
		st += getReliabilityTypeSt();
		
		if (timeSource <= 0) {
			st += "[N/A";
		} else {
			st += "[" + LocSourceUtils.formatTime(curTime - timeSource, true);
		}
		
		if (timeCreated <= 0) {
			st += "/N/A]";
		} else {
			st += "/" + LocSourceUtils.formatTime(curTime - timeCreated, true) + "]";
		}
		
		st += "[" + locProviderToString(getLocProvider()) + "]";
		st += "[" + locSourceToString(getLocSource()) + "]";
		
		double accuracy = getAccuracy();
		// A negative accuracy is shown as N/A; the constructor's placeholder 10000 is printed as a
		// number.
		if (accuracy < 0.0d) {
			st += "a: N/A";
		} else {
			st += "a: " + LocSourceUtils.formatPointTwoDigits(accuracy);
		}
		
		return st;
	}

}
