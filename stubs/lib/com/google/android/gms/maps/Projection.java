package com.google.android.gms.maps;

import static com.mapbox.mapboxsdk.views.util.Projection.latToY;
import static com.mapbox.mapboxsdk.views.util.Projection.lonToX;
import static com.mapbox.mapboxsdk.views.util.Projection.xToLon;
import static com.mapbox.mapboxsdk.views.util.Projection.yToLat;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for the Google Maps API's Projection (the old monolithic Play services SDK is not
 * served): web-mercator maths from the points of the map view to latitude / longitude, for the
 * camera and view size it was taken with, with 256-pixel tiles. x and y are fractions of the
 * world's width, 0 at the west edge and the north edge.
 */
public final class Projection {
	static final int TILE_SIZE = 256;

	private final CameraPosition camera;
	private final int width;
	private final int height;

	Projection(CameraPosition camera, int width, int height) {
		this.camera = camera;
		this.width = width;
		this.height = height;
	}

	// the mercator maths is the Mapbox stand-in's (com.mapbox.mapboxsdk.views.util.Projection)
	public LatLng fromScreenLocation(Point point) {
		double worldSize = TILE_SIZE * Math.pow(2, camera.zoom);
		double x = lonToX(camera.target.longitude) + (point.x - width / 2.0) / worldSize;
		double y = latToY(camera.target.latitude) + (point.y - height / 2.0) / worldSize;
		return new LatLng(yToLat(y), xToLon(x));
	}
}
