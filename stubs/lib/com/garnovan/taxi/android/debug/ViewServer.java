package com.garnovan.taxi.android.debug;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ViewServer debug helper (not served): a plain one that keeps the windows it is
 * given and the focused one. A real view server (a socket server for the hierarchy viewer) would
 * outgrow its three callers.
 */
public class ViewServer {
	private static ViewServer instance;

	private final Map<View, String> windows = new HashMap<View, String>();
	private View focusedWindow;

	public static synchronized ViewServer get(Context context) {
		if (instance == null)
			instance = new ViewServer();
		return instance;
	}

	public synchronized void addWindow(Activity activity) {
		windows.put(activity.getWindow().getDecorView(), activity.getClass().getName());
	}

	public synchronized void removeWindow(Activity activity) {
		View window = activity.getWindow().getDecorView();
		windows.remove(window);
		if (focusedWindow == window)
			focusedWindow = null;
	}

	public synchronized void setFocusedWindow(Activity activity) {
		focusedWindow = activity.getWindow().getDecorView();
	}
}
