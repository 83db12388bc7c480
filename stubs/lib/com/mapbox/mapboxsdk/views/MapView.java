package com.mapbox.mapboxsdk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.mapbox.mapboxsdk.api.ILatLng;
import com.mapbox.mapboxsdk.geometry.BoundingBox;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.overlay.Marker;
import com.mapbox.mapboxsdk.overlay.PathOverlay;
import com.mapbox.mapboxsdk.tileprovider.tilesource.ITileLayer;
import com.mapbox.mapboxsdk.views.util.Projection;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the patched Mapbox SDK's MapView (not served; a map renderer): keeps the centre,
 * zoom, zoom limits, scroll limit, tile source, markers and overlays, and moves the centre when
 * dragged. It draws no tiles.
 */
public class MapView extends ViewGroup {
	private final MapController controller = new MapController(this);
	private final Projection projection = new Projection(this);
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<PathOverlay> overlays = new ArrayList<PathOverlay>();
	private ITileLayer tileSource;
	private BoundingBox scrollableAreaLimit;
	private LatLng center = new LatLng(0, 0);
	private float zoom;
	private float minZoom = 0;
	private float maxZoom = 22;
	private float lastTouchX;
	private float lastTouchY;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// the point under the finger stays under it
			controller.setCenter(projection.fromPixels(
					getWidth() / 2f - (ev.getX() - lastTouchX),
					getHeight() / 2f - (ev.getY() - lastTouchY)));
		}
		lastTouchX = ev.getX();
		lastTouchY = ev.getY();
		return true;
	}

	public MapController getController() {
		return controller;
	}

	public Projection getProjection() {
		return projection;
	}

	public ITileLayer getTileProvider() {
		return tileSource;
	}

	public void setTileSource(ITileLayer source) {
		tileSource = source;
	}

	public LatLng getCenter() {
		return center;
	}

	/**
	 * The centre is kept inside the scroll limit.
	 */
	public void setCenter(ILatLng point) {
		double lat = point.getLatitude();
		double lon = point.getLongitude();
		if (scrollableAreaLimit != null) {
			lat = Math.max(scrollableAreaLimit.getLatSouth(), Math.min(scrollableAreaLimit.getLatNorth(), lat));
			lon = Math.max(scrollableAreaLimit.getLonWest(), Math.min(scrollableAreaLimit.getLonEast(), lon));
		}
		center = new LatLng(lat, lon);
	}

	public void setScrollableAreaLimit(BoundingBox box) {
		scrollableAreaLimit = box;
		setCenter(center);
	}

	public float getZoomLevel() {
		return zoom;
	}

	/**
	 * The zoom is kept between the zoom limits.
	 */
	public void setZoom(float azoom) {
		zoom = clampZoom(azoom);
	}

	float clampZoom(float azoom) {
		return Math.max(minZoom, Math.min(maxZoom, azoom));
	}

	public void setMinZoomLevel(float azoom) {
		minZoom = azoom;
		setZoom(zoom);
	}

	public void setMaxZoomLevel(float azoom) {
		maxZoom = azoom;
		setZoom(zoom);
	}

	public void zoomIn() {
		setZoom(zoom + 1);
	}

	public void zoomOut() {
		setZoom(zoom - 1);
	}

	/**
	 * Centres the box and zooms so that all of it shows (regionFit) or it fills the view. The zoom
	 * stays while the view has no size yet.
	 */
	public void zoomToBoundingBox(BoundingBox box, boolean regionFit, boolean animated) {
		double north = Projection.latToY(box.getLatNorth());
		double south = Projection.latToY(box.getLatSouth());
		LatLng boxCenter = new LatLng(Projection.yToLat((north + south) / 2), (box.getLonWest() + box.getLonEast()) / 2);
		float newZoom = zoom;
		if (getWidth() > 0 && getHeight() > 0) {
			double zoomX = log2(getWidth() / (getTileSize() * (Projection.lonToX(box.getLonEast()) - Projection.lonToX(box.getLonWest()))));
			double zoomY = log2(getHeight() / (getTileSize() * (south - north)));
			newZoom = (float) (regionFit ? Math.min(zoomX, zoomY) : Math.max(zoomX, zoomY));
		}
		if (animated) {
			controller.setZoomAnimated(newZoom, boxCenter, true, false, null);
		} else {
			controller.setZoom(newZoom, boxCenter, false);
		}
	}

	/**
	 * The width of the whole world in pixels at the current zoom.
	 */
	public double getWorldSizePixels() {
		return getTileSize() * Math.pow(2, zoom);
	}

	private int getTileSize() {
		return tileSource != null ? tileSource.getTileSizePixels() : 256;
	}

	public void addMarker(Marker marker) {
		markers.add(marker);
	}

	public void removeMarker(Marker marker) {
		markers.remove(marker);
	}

	public List<PathOverlay> getOverlays() {
		return overlays;
	}

	private static double log2(double value) {
		return Math.log(value) / Math.log(2);
	}
}
