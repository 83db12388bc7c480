package com.mapbox.mapboxsdk.views.util;

import com.mapbox.mapboxsdk.api.ILatLng;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.views.MapView;

/**
 * Stand-in for the Mapbox SDK's Projection (the patched SDK the app was built with is not served):
 * web-mercator maths between the points of the map view and latitude / longitude, from the map's
 * centre, zoom and tile size. x and y are fractions of the world's width, 0 at the west edge and
 * the north edge.
 */
public class Projection {
	private final MapView mapView;

	public Projection(MapView mapView) {
		this.mapView = mapView;
	}

	public ILatLng fromPixels(int x, int y) {
		return fromPixels((float) x, (float) y);
	}

	public LatLng fromPixels(float x, float y) {
		double worldSize = mapView.getWorldSizePixels();
		ILatLng center = mapView.getCenter();
		double worldX = lonToX(center.getLongitude()) + (x - mapView.getWidth() / 2.0) / worldSize;
		double worldY = latToY(center.getLatitude()) + (y - mapView.getHeight() / 2.0) / worldSize;
		return new LatLng(yToLat(worldY), xToLon(worldX));
	}

	public static double lonToX(double lon) {
		return (lon + 180) / 360;
	}

	public static double xToLon(double x) {
		return x * 360 - 180;
	}

	public static double latToY(double lat) {
		double sin = Math.sin(Math.toRadians(lat));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	public static double yToLat(double y) {
		return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
	}
}
