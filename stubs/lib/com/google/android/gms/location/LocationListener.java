package com.google.android.gms.location;

import android.location.Location;

/**
 * Stand-in for Google Play services' LocationListener (the old monolithic Play services SDK is not
 * served).
 */
public interface LocationListener {
	void onLocationChanged(Location location);
}
