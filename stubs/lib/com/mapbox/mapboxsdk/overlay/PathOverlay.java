package com.mapbox.mapboxsdk.overlay;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Mapbox SDK's PathOverlay (the patched SDK the app was built with is not
 * served): a line's colour, width and points; the map view draws no lines.
 */
public class PathOverlay {
	private final int color;
	private final float width;
	private final List<LatLng> points = new ArrayList<LatLng>();

	public PathOverlay(int color, float width) {
		this.color = color;
		this.width = width;
	}

	public void addPoint(LatLng point) {
		points.add(point);
	}
}
