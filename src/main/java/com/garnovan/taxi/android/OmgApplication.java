/*
 * Android Application base that stores itself, its context, a Handler and the package version in
 * static fields during onCreate, so the static getters serve them app-wide; before onCreate they
 * return null or "N/A".
 */
package com.garnovan.taxi.android;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.media.SoundPool;
import android.os.Handler;

import com.garnovan.core.lib.utils.L;

public abstract class OmgApplication extends Application {
	protected static Application application;
	protected static Context context;

	/**
	 * Stay "N/A" if the package lookup fails.
	 */
	protected static String appVersionName = "N/A";
	protected static String appVersionCode = "N/A";
	protected static String appName;

	private static Handler handler = null;

	protected static SoundPool sounds = null;

	public static Handler getHandler() {
		return handler;
	}

	public static void play(String soundID) {
	}

	public static String getAppVersionName() {
		return appVersionName;
	}

	public static String getAppVersionCode() {
		return appVersionCode;
	}

	public static Application getApplication() {
		return application;
	}

	public static Context getContext() {
		return context;
	}

	public static SharedPreferences getPref() {
		// Throws NullPointerException if called before onCreate sets context.
		return context.getSharedPreferences(appName, MODE_PRIVATE);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		application = this;
		context = getApplicationContext();

		// Created in onCreate, so it binds to the main thread's looper.
		handler = new Handler();

		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(context.getPackageName(), 0);

			// Concatenating with "" turns the int code into text and a null name into "null".
			appVersionName = "" + packageInfo.versionName;
			appVersionCode = "" + packageInfo.versionCode;
		} catch (Throwable x) {
			L.warn("x in getPackageInfo", x);
		}
	}
}
