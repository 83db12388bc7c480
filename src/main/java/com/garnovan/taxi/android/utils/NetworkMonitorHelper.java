/*
 * Builds short text descriptions of the device's network state for diagnostic messages, using the
 * application's ConnectivityManager. getNetworkDebugInfoX gives a one-line summary of the active
 * network, adding per-type details for types other than Wi-Fi and mobile, while
 * getNetworkDebugInfo lists every network and marks those of the active type. initNetworkMonitor
 * registers one connectivity-change receiver whose handler runs inside an exception guard.
 */
package com.garnovan.taxi.android.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.garnovan.core.lib.utils.L;
import com.garnovan.taxi.android.OmgApplication;

public class NetworkMonitorHelper {
	/**
	 * Kept static so initNetworkMonitor registers a receiver only once.
	 */
	private static BroadcastReceiver broadcastReceiver;
	
	/**
	 * Never throws: any exception is logged and the text "null" is returned.
	 */
	public static String getNetworkDebugInfoX() {
		String networkDebugInfoXImpl;
		try {
			networkDebugInfoXImpl = getNetworkDebugInfoXImpl();
		} catch (Throwable x) {
			L.warn("x in getNetworkDebugInfoX", x);
			networkDebugInfoXImpl = "null";
		}
		return networkDebugInfoXImpl;
	}
	
	/**
	 * Yields "connectivityManager == null", "none" when there is no active network, or a bracketed
	 * state summary for Wi-Fi and mobile.
	 */
	private static String getNetworkDebugInfoXImpl() {
		ConnectivityManager connectivityManager = (ConnectivityManager)OmgApplication.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		String info;
		if (connectivityManager == null) {
			info = "connectivityManager == null";
		} else {
			NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
			if (activeInfo == null) {
				info = "none";
			} else {
				if (activeInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					info = "wifi [" + activeInfo.getState() + ", " + activeInfo.getDetailedState() + ", " + activeInfo.getSubtype() + ", " + subTypeToString(activeInfo.getSubtype()) + "]";
				} else if (activeInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
					info = "mobile [" + activeInfo.getState() + ", " + activeInfo.getDetailedState() + ", " + activeInfo.getSubtype() + ", " + subTypeToString(activeInfo.getSubtype()) + "]";
				} else {
					// For other network types, prints the raw NetworkInfo plus the Wi-Fi and
					// mobile entries for comparison.
					info = activeInfo + " (debug: " + getNetworkDebugInfoDirectInfo() + ")";
				}
			}
		}
		return info;
	}
	
	/**
	 * An exception for either type turns the whole result into "null".
	 */
	private static String getNetworkDebugInfoDirectInfo() {
		String st;
		try {
			st = "wifi: " + getNetworkDebugInfoDirectInfoForType(ConnectivityManager.TYPE_WIFI);
			st = st + ", mobile: " + getNetworkDebugInfoDirectInfoForType(ConnectivityManager.TYPE_MOBILE);
		} catch (Throwable x) {
			L.warn("x in getNetworkDebugInfoDirectInfo", x);
			st = "null";
		}
		return st;
	}
	
	private static String getNetworkDebugInfoDirectInfoForType(int networkType) {
		ConnectivityManager connectivityManager = (ConnectivityManager)OmgApplication.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getNetworkInfo(networkType);
		// String concatenation turns a null NetworkInfo into "null".
		return "" + info;
	}
	
	/**
	 * Each entry starts on a new CRLF line; entries whose type equals the active type get a " def
	 * " prefix. With no active network the type stays -1 and nothing is marked, and several
	 * entries of the active type are all marked.
	 */
	public static String getNetworkDebugInfo() {
		ConnectivityManager connectivityManager = (ConnectivityManager)OmgApplication.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		String st;
		if (connectivityManager == null) {
			st = "connectivityManager == null";
		} else {
			NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo(); NetworkInfo [] allInfos = connectivityManager.getAllNetworkInfo();
			int activeInfoType = -1; if (activeInfo != null) activeInfoType = activeInfo.getType(); 
			if (allInfos == null) {
				st = "getAllNetworkInfo() == null";
			} else {
				st = "";
				for (int i = 0; i < allInfos.length; i++) {
					String line = "[" + i + "] => " + NetworkMonitorHelper.infoToString(allInfos[i]);
					if (allInfos[i].getType() == activeInfoType) {
						line = "\r\n" + " def " + line;
					} else {
						line = "\r\n" + "     " + line;
					}
					st = st + line;
				}
			}
		}
		return st;
	}
	
	public static String infoToString(NetworkInfo info) {
		return "" + info;
	}
	
	/**
	 * Keeps exceptions inside the receiver callback by logging them.
	 */
	private static void implonReceive(Context context, Intent intent) {
		try {
			implonReceiveImpl(context, intent);
		} catch (Throwable x) {
			L.warn("x in implonReceive", x);
		}
	}
	
	private static void implonReceiveImpl(Context context, Intent intent) {
	}
	
	/**
	 * Only the first call creates and registers the receiver, on the application context.
	 */
	public static void initNetworkMonitor() {
		if (broadcastReceiver == null) {
			broadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context receivedContext, Intent intent) {
					implonReceive(receivedContext, intent);
				}
			};
			OmgApplication.getApplication().registerReceiver(broadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)); 
		}
	}
	
	/**
	 * Maps TelephonyManager subtype constants to readable names; subtypes 13 to 15 are matched by
	 * number and labelled with it, for example 13 gives "NETWORK_TYPE_LTE{13}". Any other value
	 * gives "unknown ?? (n)", for example "unknown ?? (20)".
	 */
	public static String subTypeToString(int subType)
	{
		String typeName;
		switch(subType) 
		{
			case TelephonyManager.NETWORK_TYPE_1xRTT: 
				typeName = "NETWORK_TYPE_1xRTT"; break;
			case TelephonyManager.NETWORK_TYPE_CDMA:
				typeName = "NETWORK_TYPE_CDMA"; break;
			case TelephonyManager.NETWORK_TYPE_EDGE:
				typeName = "NETWORK_TYPE_EDGE"; break;
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
				typeName = "NETWORK_TYPE_EVDO_0"; break;
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
				typeName = "NETWORK_TYPE_EVDO_A"; break;
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
				typeName = "NETWORK_TYPE_EVDO_B"; break;
			case TelephonyManager.NETWORK_TYPE_GPRS:
				typeName = "NETWORK_TYPE_GPRS"; break;
			case TelephonyManager.NETWORK_TYPE_HSDPA:
				typeName = "NETWORK_TYPE_HSDPA"; break;
			case TelephonyManager.NETWORK_TYPE_HSPA:
				typeName = "NETWORK_TYPE_HSPA"; break;
			case TelephonyManager.NETWORK_TYPE_HSUPA:
				typeName = "NETWORK_TYPE_HSUPA"; break;
			case TelephonyManager.NETWORK_TYPE_UMTS:
				typeName = "NETWORK_TYPE_UMTS"; break;
			case TelephonyManager.NETWORK_TYPE_IDEN:
				typeName = "NETWORK_TYPE_IDENs"; break;
			case TelephonyManager.NETWORK_TYPE_UNKNOWN:
				typeName = "NETWORK_TYPE_UNKNOWN"; break;
			case 13:
				typeName = "NETWORK_TYPE_LTE{13}"; break;
			case 14:
				typeName = "NETWORK_TYPE_EHRPD{14}"; break;
			case 15:
				typeName = "NETWORK_TYPE_HSPAP{15}"; break;
			default:
				typeName = "unknown ?? (" + subType + ")";
		}
		return typeName;
	}
	
}
