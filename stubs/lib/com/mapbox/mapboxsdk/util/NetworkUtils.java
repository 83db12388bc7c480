package com.mapbox.mapboxsdk.util;

import com.garnovan.core.lib.api.net.ICommunicator;

/**
 * Stand-in for the patched Mapbox SDK's NetworkUtils (not served): the patched SDK fetched its
 * tiles through the app's communicator. This stand-in fetches nothing and only keeps it.
 */
public class NetworkUtils {
	private static ICommunicator communicator;

	public static void init(ICommunicator acommunicator) {
		communicator = acommunicator;
	}
}
