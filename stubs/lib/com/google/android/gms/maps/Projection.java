package com.google.android.gms.maps;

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

	public LatLng fromScreenLocation(Point point) {
		double worldSize = TILE_SIZE * Math.pow(2, camera.zoom);
		double x = lonToX(camera.target.longitude) + (point.x - width / 2.0) / worldSize;
		double y = latToY(camera.target.latitude) + (point.y - height / 2.0) / worldSize;
		return new LatLng(yToLat(y), x * 360 - 180);
	}

	static double lonToX(double lon) {
		return (lon + 180) / 360;
	}

	static double latToY(double lat) {
		double sin = Math.sin(Math.toRadians(lat));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	static double yToLat(double y) {
		return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
	}
}
