package com.garnovan.easytaxi.lib.android.app.locator;

import android.location.Location;

/**
 * Receives the current best location, which may be unchanged or null.
 */
public interface INewLocation {
	// notify when the better location changes
	void onNewLocation(Location location); 
}
