package com.google.android.gms.maps.model;

import java.util.Collection;

/**
 * Stand-in for the Google Maps API's Marker (the old monolithic Play services SDK is not served):
 * keeps its position, icon and visibility while it is on its map; the map draws no markers.
 */
public final class Marker {
	private final Collection<Marker> map;
	private LatLng position;
	private BitmapDescriptor icon;
	private boolean visible = true;

	/**
	 * Adds the marker to the map's markers.
	 */
	public Marker(Collection<Marker> map, MarkerOptions options) {
		this.map = map;
		this.position = options.position;
		this.icon = options.icon;
		map.add(this);
	}

	public void remove() {
		map.remove(this);
	}

	public void setIcon(BitmapDescriptor aicon) {
		icon = aicon;
	}

	public void setPosition(LatLng aposition) {
		position = aposition;
	}

	public void setVisible(boolean avisible) {
		visible = avisible;
	}
}
