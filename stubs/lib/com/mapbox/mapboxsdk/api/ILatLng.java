package com.mapbox.mapboxsdk.api;

/**
 * Stand-in for the Mapbox SDK's ILatLng (the patched SDK the app was built with is not served):
 * a point in degrees.
 */
public interface ILatLng {
	double getLatitude();

	double getLongitude();
}
