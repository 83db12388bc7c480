package com.mapbox.mapboxsdk.geometry;

/**
 * Stand-in for the Mapbox SDK's BoundingBox (the patched SDK the app was built with is not
 * served): north, east, south and west edges in degrees.
 */
public class BoundingBox {
	private final double north;
	private final double east;
	private final double south;
	private final double west;

	public BoundingBox(double north, double east, double south, double west) {
		this.north = north;
		this.east = east;
		this.south = south;
		this.west = west;
	}

	public double getLatNorth() {
		return north;
	}

	public double getLonEast() {
		return east;
	}

	public double getLatSouth() {
		return south;
	}

	public double getLonWest() {
		return west;
	}

	public LatLng getCenter() {
		return new LatLng((north + south) / 2, (east + west) / 2);
	}
}
