/*
 * Holds the route points, line width and color that are read when the route's path overlay is
 * built.
 */
package com.garnovan.taxi.android.lib.map;

import java.util.ArrayList;

public class MapRouteOptions {
	public final ArrayList<MapLatLng> points;
	public final int width;
	public final int color;

	public MapRouteOptions(ArrayList<MapLatLng> apoints, int awidth, int acolor)
	{
		points = apoints;
		width = awidth;
		color = acolor;
	}
}
