package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for the Google Maps API's Polyline (the old monolithic Play services SDK is not served):
 * a line kept on its map until removed; the map draws no lines.
 */
public final class Polyline {
	private final Collection<Polyline> map;
	private final List<LatLng> points;
	private final float width;
	private final int color;

	/**
	 * Adds the line to the map's lines.
	 */
	public Polyline(Collection<Polyline> map, PolylineOptions options) {
		this.map = map;
		this.points = new ArrayList<LatLng>(options.points);
		this.width = options.width;
		this.color = options.color;
		map.add(this);
	}

	public void remove() {
		map.remove(this);
	}
}
