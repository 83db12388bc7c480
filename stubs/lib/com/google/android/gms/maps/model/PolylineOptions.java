package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Maps API's PolylineOptions (the old monolithic Play services SDK is not
 * served): the points, width and colour of a new line.
 */
public final class PolylineOptions {
	final List<LatLng> points = new ArrayList<LatLng>();
	float width;
	int color;

	public PolylineOptions width(float awidth) {
		width = awidth;
		return this;
	}

	public PolylineOptions color(int acolor) {
		color = acolor;
		return this;
	}

	public PolylineOptions add(LatLng point) {
		points.add(point);
		return this;
	}
}
