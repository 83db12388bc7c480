/*
 * Static Android helpers built on UC. They cover thread checks, posting work through the
 * application's shared handler, reading Google account names, joining strings, distances between
 * coordinates, the installed Google Play services version code, status bar height, a coordinate
 * proximity test, and thin wrappers around background and drawable calls. All posting methods go
 * through OmgApplication.getHandler(). postToUIThreadAndWait must be called off the main thread,
 * because it blocks until the posted work has run.
 */
package com.garnovan.taxi.android.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import com.garnovan.core.lib.utils.L;
import com.garnovan.core.lib.utils.UC;
import com.garnovan.taxi.android.OmgApplication;
import com.garnovan.taxi.android.lib.map.MapLatLng;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class UA extends UC
{	
	public static boolean isMainUIThread()
	{
		// Compares thread identity, so the result is true only when called on the thread that owns
		// the main looper.
		return Looper.getMainLooper().getThread() == Thread.currentThread();
	}
		
	// *******************************************************************************************
	
	public static void postToUIThreadDelayed(Runnable r, long delayMillis) 
	{
		// The delay counts from the moment of posting, and r runs once on the handler's thread.
		OmgApplication.getHandler().postDelayed(r, delayMillis);
	}
	
	public static void postToUIThread(Runnable r) 
	{
		OmgApplication.getHandler().post(r);
	}
	
	/**
	 * Synchronized on UA.class, so concurrent callers queue one after another, and each caller
	 * stays blocked until its own runnable has finished.
	 */
	public static synchronized void postToUIThreadAndWait( final Runnable r ) 
	{
		if ( isMainUIThread() ) {
			// On the main thread, waiting would block the very thread that has to run r, so the
			// call fails at once instead.
			throw new RuntimeException("(isMainUIThread()) in postToUIThreadAndWait");
		}
		// The flag works together with its monitor: the wrapper sets it and the waiter checks it,
		// so a notify sent before the waiter reaches wait() is not lost.
		final AtomicBoolean doneLock = new AtomicBoolean(false);
		Runnable runnableWrapper = new Runnable() {
			@Override
			public void run() {
				try {
					r.run();
				} finally {
					synchronized ( doneLock ) {
						doneLock.set(true);
						doneLock.notify();
					}
				}
			}
		};
		OmgApplication.getHandler().post(runnableWrapper);
		try {
			synchronized ( doneLock ) {
				// Looping on the flag guards against spurious wakeups, and if the wrapper already
				// ran, no wait happens at all.
				while ( doneLock.get() == false ) {
					doneLock.wait();
				}
			}
		} catch ( InterruptedException e ) {
		}
	}
	
	// *******************************************************************************************
		
	public static ArrayList<String> loadGoogleAccounts(Context context) 
	{
		// Returns an empty list, never null, when there are no accounts or the lookup fails.
		ArrayList<String> data = new ArrayList<String>();
		try {
			AccountManager manager = AccountManager.get(context);
			Account[] accounts = manager.getAccountsByType("com.google");
			if (accounts != null) {
				for (int i = 0; i < accounts.length; i++) {
					data.add(accounts[i].name);
				}
			}
		}
		catch (Throwable x) {
			// Any Throwable is logged, and the names gathered before the failure are still
			// returned.
			L.warn("x in loadGoogleAccounts", x);
		}
		return data;
	}

	/**
	 * Appends each item followed by the separator, then cuts off the last separator: ["a","b"]
	 * with ", " builds "a, b, " and returns "a, b"; an empty list returns "".
	 */
	public static String mergeTokens(ArrayList<String> data, String tokenSeparator) 
	{
		StringBuilder result = new StringBuilder();
		for (String string: data) {
			result.append(string);
			result.append(tokenSeparator);
		}
		return result.length() > 0 ? result.substring(0, result.length() - tokenSeparator.length()) : "";
	}

	// ********************************************************************
	
	public static float distanceBetween(double startLatitude, double startLongitude, double endLatitude, double endLongitude)
	{
		// Location.distanceBetween writes the distance in meters into res[0]; only that element is
		// read, so a one-element array is enough.
		float[] res = new float[1];
		Location.distanceBetween(startLatitude, startLongitude, endLatitude, endLongitude, res);
		return res[0];
	}

	public static String getGooglePlayServicesVersion() 
	{
		String res;
		try {
			final String PACKAGE_GMS = "com.google.android.gms"; 
			// getPackageInfo throws NameNotFoundException when the package is absent; the catch
			// below turns that into "x: " followed by the exception text.
			PackageInfo playServicesPackageInfo = OmgApplication.getApplication().getPackageManager().getPackageInfo(PACKAGE_GMS, 0);
			if ( playServicesPackageInfo == null ) {
				res = "" + playServicesPackageInfo;
			} else {
				res = "" + playServicesPackageInfo.versionCode;
			}
		}
		catch (Throwable x) {
			res = "x: " + x;
		}
		return res;
	}

	public static int getStatusBarHeight(Context c) {
		int result = 0;
		// Looks up the platform dimension by name; getIdentifier returns 0 when it is absent,
		// which leaves the result at 0.
		int resourceId = c.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = c.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}
	
	
	public static boolean areMapPointsNear(MapLatLng point1, MapLatLng point2) {
		// Null on either side gives false; otherwise both coordinates must differ by at most 1e-05
		// degrees, e.g. latitudes 50.0 and 50.000008 differ by 8e-06 and count as near.
		return point1 != null && point2 != null && 
				!(Math.abs(point1.latitude - point2.latitude) > 1e-05) &&
						!(Math.abs(point1.longitude - point2.longitude) > 1e-05);
	}
	
	public static void setBackgroundDrawable(View view, Drawable drawable)
	{
		view.setBackgroundDrawable(drawable);
	}
	
	public static void resetBackgroundDrawable(PopupWindow popup)
	{
		// Gives the popup a non-null, empty bitmap background in place of whatever it had.
		popup.setBackgroundDrawable(new BitmapDrawable());
	}

	public static Drawable deprecated_getDrawable(Context context, int resId)
	{
		return context.getResources().getDrawable(resId);
	}
	
	
}// ...class UA
