package com.mapbox.mapboxsdk.tileprovider.tilesource;

import com.mapbox.mapboxsdk.geometry.BoundingBox;
import com.mapbox.mapboxsdk.geometry.LatLng;

/**
 * Stand-in for the Mapbox SDK's ITileLayer (the patched SDK the app was built with is not served):
 * the area, centre, zoom range and tile size of a tile source.
 */
public interface ITileLayer {
	BoundingBox getBoundingBox();

	LatLng getCenterCoordinate();

	float getMinimumZoomLevel();

	float getMaximumZoomLevel();

	int getTileSizePixels();
}
