/*
 * Holds a route as a list of points plus its distance both as text and in meters. The list passed
 * in is stored as is and not copied, so later changes by the caller show through getRouteItems.
 */
package com.garnovan.core.lib;

import java.util.ArrayList;

public class Route {

	private ArrayList<SimpleLocation> routeItems;
	
	private String distance;
	private int distanceInMeters;

	public Route(ArrayList<SimpleLocation> routeItems, String distance, int distanceInMeters) {
		super();
		
		this.routeItems = new ArrayList<SimpleLocation>();
		
		this.routeItems = routeItems;
		this.distance = distance;
		this.distanceInMeters = distanceInMeters;
	}

	public ArrayList<SimpleLocation> getRouteItems() {
		return routeItems;
	}

	public String getDistance() {
		return distance;
	}

	public int getDistanceInMeters() {
		return distanceInMeters;
	}
	
	
}
