/*
 * Computes the surface distance between two coordinates with the haversine formula on a sphere of
 * fixed radius.
 */
package com.garnovan.easytaxi.lib.common.geo;

public class Common {
	private static final double EARTH_RADIUS_M = 6371000;

	/**
	 * Great-circle (haversine) distance in meters between two points given in degrees.
	 */
	public static double gps2m(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		// The asin of the square root of a is half the central angle in radians, so 2 times the
		// radius times it is the arc length; one degree of latitude gives about 111195 m.
		return 2 * EARTH_RADIUS_M * Math.asin(Math.sqrt(a));
	}
}
