/*
 * Builds a Route from a pickup location to a destination location, for callers that need the path
 * between them.
 */
package com.garnovan.easytaxi.lib.api;

import com.garnovan.easytaxi.lib.api.geo.SimpleLocation;
import com.garnovan.easytaxi.lib.common.geo.Route;

public interface IRouteGenerator {

	public Route getRoute(SimpleLocation pickupLocation, SimpleLocation destinationLocation);

}
