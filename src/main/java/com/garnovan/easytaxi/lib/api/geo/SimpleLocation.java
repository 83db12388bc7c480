package com.garnovan.easytaxi.lib.api.geo;

/**
 * Latitude/longitude pair of the legacy layer (latitude first in the constructor).
 */
public class SimpleLocation {

	public double latitude;
	public double longitude;

	public SimpleLocation() {
	}

	public SimpleLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
