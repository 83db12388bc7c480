package com.mapbox.mapboxsdk.overlay;

import android.graphics.PointF;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.views.MapView;

/**
 * Stand-in for the Mapbox SDK's Marker (the patched SDK the app was built with is not served):
 * keeps its point, icon and anchor; the map view draws no markers.
 */
public class Marker {
	private final String title;
	private final String description;
	private LatLng point;
	private Icon icon;
	private PointF anchor;

	public Marker(MapView mapView, String title, String description, LatLng point) {
		this.title = title;
		this.description = description;
		this.point = point;
	}

	public void setIcon(Icon icon) {
		this.icon = icon;
	}

	public void setAnchor(PointF anchor) {
		this.anchor = anchor;
	}

	public void setPoint(LatLng point) {
		this.point = point;
	}
}
