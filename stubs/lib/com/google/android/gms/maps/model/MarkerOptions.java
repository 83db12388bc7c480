package com.google.android.gms.maps.model;

/**
 * Stand-in for the Google Maps API's MarkerOptions (the old monolithic Play services SDK is not
 * served): where a new marker goes and what it shows.
 */
public final class MarkerOptions {
	LatLng position;
	BitmapDescriptor icon;

	public MarkerOptions position(LatLng aposition) {
		position = aposition;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor aicon) {
		icon = aicon;
		return this;
	}
}
