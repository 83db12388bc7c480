package com.google.android.gms.maps;

import static com.mapbox.mapboxsdk.views.util.Projection.latToY;
import static com.mapbox.mapboxsdk.views.util.Projection.lonToX;
import static com.mapbox.mapboxsdk.views.util.Projection.yToLat;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Stand-in for the Google Maps API's CameraUpdate (the old monolithic Play services SDK is not
 * served): a change of the camera, made by CameraUpdateFactory and applied by GoogleMap. A null
 * target keeps the centre; a NaN zoom keeps the zoom, changed by zoomBy; bounds, when given, set
 * both so that the box fits the view less the padding.
 */
public final class CameraUpdate {
	static final float MIN_ZOOM = 0;
	static final float MAX_ZOOM = 21;

	private final LatLng target;
	private final float zoom;
	private final float zoomBy;
	private final LatLngBounds bounds;
	private final int padding;

	CameraUpdate(LatLng target, float zoom, float zoomBy, LatLngBounds bounds, int padding) {
		this.target = target;
		this.zoom = zoom;
		this.zoomBy = zoomBy;
		this.bounds = bounds;
		this.padding = padding;
	}

	// the mercator maths is the Mapbox stand-in's (com.mapbox.mapboxsdk.views.util.Projection)
	CameraPosition apply(CameraPosition from, int width, int height) {
		LatLng newTarget = target != null ? target : from.target;
		float newZoom = Float.isNaN(zoom) ? from.zoom + zoomBy : zoom;
		if (bounds != null) {
			double north = latToY(bounds.northeast.latitude);
			double south = latToY(bounds.southwest.latitude);
			newTarget = new LatLng(yToLat((north + south) / 2), (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
			// the zoom stays while the view has no size yet
			if (width > 2 * padding && height > 2 * padding) {
				double spanX = lonToX(bounds.northeast.longitude) - lonToX(bounds.southwest.longitude);
				double scale = Math.min((width - 2 * padding) / spanX, (height - 2 * padding) / (south - north));
				newZoom = (float) (Math.log(scale / Projection.TILE_SIZE) / Math.log(2));
			}
		}
		return new CameraPosition(newTarget, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, newZoom)));
	}
}
