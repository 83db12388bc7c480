/*
 * Holds a mutable coordinate pair in public fields, which the getters and toString read directly.
 */
package com.garnovan.core.lib;

/**
 * Latitude/longitude pair (latitude first in the constructor).
 */
public class SimpleLocation {

	public double latitude;
	public double longitude;

	public SimpleLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	@Override
	public String toString() {
		// Latitude comes first, e.g. new SimpleLocation(1.5, 2.5) prints SimpleLocation [1.5,
		// 2.5].
		return "SimpleLocation [" + latitude + ", " + longitude + "]";
	}
}
