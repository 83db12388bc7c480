/*
 * Holds a route's points as a list of SimpleLocation, with its distance both as text and as whole
 * meters.
 */
package com.garnovan.easytaxi.lib.common.geo;

import com.garnovan.easytaxi.lib.api.geo.SimpleLocation;

import java.util.ArrayList;

public class Route {
	
	private ArrayList<SimpleLocation> routeItems = new ArrayList<SimpleLocation>();
	private String distance = null;
	private int distanceInMeters = 0;
	
	/**
	 * The default empty list is replaced by whatever is passed in, null included.
	 */
	public Route( ArrayList<SimpleLocation> routeItems, String distance, int distanceInMeters )
	{
		this.routeItems = routeItems;
		this.distance = distance;
		this.distanceInMeters = distanceInMeters;
	}

	/**
	 * Returns the very list given to the constructor, so the caller's later changes show here.
	 */
	public ArrayList<SimpleLocation> getRouteItems()
	{
		return this.routeItems;
	}
	
	public String getDistance()
	{
		return distance;
	}
	
	public int getDistanceInMeters()
	{
		return distanceInMeters;
	}

}
