package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK 3.x AppEventsLogger (the app uses a patched SDK that is not served;
 * an ad-install tracker): it reports nothing.
 */
public class AppEventsLogger {
	public static void activateApp(Context context, String applicationId) {
	}
}
