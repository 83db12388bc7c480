/*
 * Captures the application context, a main-thread Handler and the package's version name and code
 * in static fields when the app process starts, so library code can reach them without passing a
 * Context around. Until onCreate runs, getContext and getHandler return null and both version
 * getters return "err".
 */
package com.garnovan.easytaxi.lib.android.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

/**
 * Main application class which override onCreate method
 */
public class OmgApplication extends Application {

	protected static Context context = null;
	protected static String appName = null;
	public static int raw_messages = 0;

	private static Handler handler = null;

	public static Handler getHandler() {
		return handler;
	}

	private static String appVersionName = "err";
	private static String appVersionCode = "err";

	public static String getAppVersionName() {
		return appVersionName;
	}

	public static String getAppVersionCode() {
		return appVersionCode;
	}

	public static Context getContext() {
		return context;
	}

	public static SharedPreferences getPref() {
		// Opens the private preferences file named by appName; calling this before onCreate throws
		// NullPointerException because context is still null.
		return context.getSharedPreferences(appName, Context.MODE_PRIVATE);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();

		// Application.onCreate runs on the main thread, so this Handler, and everything Locator
		// posts to it, runs there.
		handler = new Handler();

		try {
			PackageInfo pi = getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			appVersionName = pi.versionName;
			appVersionCode = pi.versionCode + "";
		} catch (PackageManager.NameNotFoundException e) {

		}
	}
}
