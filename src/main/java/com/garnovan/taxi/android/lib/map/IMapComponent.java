/*
 * Contract for a map that does not depend on any one map SDK. After init builds the map, the
 * component serves a view, converts screen points to coordinates, controls zoom and center, and
 * fits a coordinate span between reserved screen borders. Markers and routes come back as opaque
 * handles, which callers pass back to the same component to update or remove them. Registered
 * navigation listeners receive the center changes.
 */
package com.garnovan.taxi.android.lib.map;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

public interface IMapComponent
{
	public static final int MAP_MODE_USABLE = 0;
	public static final int MAP_MODE_HIDDEN = 1;
	public static final int MAP_MODE_DISABLED_KEYBOARD = 2;
	public static final int MAP_MODE_TEMP_DISABLED_STARTUP = 3;
	public static final int MAP_MODE_TEMP_MENU = 4;

	void init(Bundle savedInstanceState);
	View getView();

	MapLatLng fromScreenLocation(int x, int y);
	
	boolean isMapReady();

	void zoomIn();
	void zoomOut();
	void setZoomLevel(float a);
	float getZoomLevel();

	MapLatLng getMapCenter();
	void moveTo(MapLatLng point);
	void animateTo(MapLatLng point, float zoomLevel);
	void animateTo(MapLatLng point);

	/**
	 * The reserved values are pixel margins covered by other UI, and the span is fitted into the
	 * screen area left between them.
	 */
	void zoomToSpan(
			MapLatLng southwest,
			MapLatLng northeast,
			int reservedLeft,
			int reservedTop,
			int reservedRight,
			int reservedBottom,
			int screenVisibleWidth,
			int screenVisibleHeight);

	void resetVisibleBorders();

	MapMarker createMarker(MapLatLng position, int drawableId);
	MapMarker createMarker(MapLatLng position, Bitmap bmp);
	void setMapMode(int mode);

	void updateMarkerPosition(MapMarker marker, MapLatLng position);

	void updateMarkerVisibility(MapMarker marker, boolean visible);
	void removeMarker(MapMarker marker);
	void updateMarkerIcon(MapMarker marker, int drawableId);
	void updateMarkerIcon(MapMarker marker, Bitmap bmp);

	MapRoute createRoute(MapRouteOptions options);
	void removeRoute(MapRoute route);

	void setMapNavigationListener(MapNavigationListener listener);
	void setSecondaryMapNavigationListener(MapNavigationListener listener);

	void updateTileSource();

	/**
	 * changeType is one of the MapNavigationListener CHANGE_TYPE values and is passed on to the
	 * listeners unchanged.
	 */
	void animateTo(MapLatLng point, float zoomLevel, int changeType);
}
