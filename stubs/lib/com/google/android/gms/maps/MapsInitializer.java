package com.google.android.gms.maps;

import android.content.Context;

/**
 * Stand-in for the Google Maps API's MapsInitializer (the old monolithic Play services SDK is not
 * served): the stand-in map needs no set-up.
 */
public final class MapsInitializer {
	public static void initialize(Context context) {
	}
}
