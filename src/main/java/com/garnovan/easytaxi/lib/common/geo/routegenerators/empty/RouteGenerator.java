/*
 * IRouteGenerator that computes nothing: getRoute returns null for any pair of locations, so
 * callers must handle a null route.
 */
package com.garnovan.easytaxi.lib.common.geo.routegenerators.empty;

import com.garnovan.easytaxi.lib.api.IRouteGenerator;
import com.garnovan.easytaxi.lib.api.geo.SimpleLocation;
import com.garnovan.easytaxi.lib.common.geo.Route;

public class RouteGenerator implements IRouteGenerator {
	
	@Override
	public Route getRoute( SimpleLocation from, SimpleLocation to )
	{
		return null;
	}
}
