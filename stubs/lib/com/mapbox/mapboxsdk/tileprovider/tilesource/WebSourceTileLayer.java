package com.mapbox.mapboxsdk.tileprovider.tilesource;

import com.mapbox.mapboxsdk.geometry.BoundingBox;
import com.mapbox.mapboxsdk.geometry.LatLng;

/**
 * Stand-in for the patched Mapbox SDK's WebSourceTileLayer (not served; a map renderer): keeps the
 * layer's settings and fetches no tiles. It covers the whole web-mercator world.
 */
public class WebSourceTileLayer implements ITileLayer {
	private final String id;
	private final String url;
	private String name;
	private float minimumZoomLevel = 0;
	private float maximumZoomLevel = 22;
	private int tileViewSizePixels = 256;
	private final BoundingBox boundingBox = new BoundingBox(85.05112878, 180, -85.05112878, -180);

	public WebSourceTileLayer(String id, String url) {
		this.id = id;
		this.url = url;
	}

	public WebSourceTileLayer setName(String name) {
		this.name = name;
		return this;
	}

	public WebSourceTileLayer setMinimumZoomLevel(float zoom) {
		minimumZoomLevel = zoom;
		return this;
	}

	public WebSourceTileLayer setMaximumZoomLevel(float zoom) {
		maximumZoomLevel = zoom;
		return this;
	}

	/**
	 * The size a tile takes on the screen, which sets the map's scale at each zoom level.
	 */
	public void setTileViewSizePixels(int size) {
		tileViewSizePixels = size;
	}

	@Override
	public int getTileSizePixels() {
		return tileViewSizePixels;
	}

	@Override
	public BoundingBox getBoundingBox() {
		return boundingBox;
	}

	@Override
	public LatLng getCenterCoordinate() {
		return boundingBox.getCenter();
	}

	@Override
	public float getMinimumZoomLevel() {
		return minimumZoomLevel;
	}

	@Override
	public float getMaximumZoomLevel() {
		return maximumZoomLevel;
	}
}
