package com.garnovan.taxi.android.debug;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the ViewServer debug helper (not served): a plain one that does nothing with the
 * windows it is given. A real view server (a socket server for the hierarchy viewer) would outgrow
 * its three callers.
 */
public class ViewServer {
	private static ViewServer instance;

	public static synchronized ViewServer get(Context context) {
		if (instance == null)
			instance = new ViewServer();
		return instance;
	}

	public void addWindow(Activity activity) {
	}

	public void removeWindow(Activity activity) {
	}

	public void setFocusedWindow(Activity activity) {
	}
}
