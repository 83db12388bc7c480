package com.google.android.gms.maps.model;

/**
 * Stand-in for the Google Maps API's CameraPosition (the old monolithic Play services SDK is not
 * served): the map's centre and zoom. A position built without a zoom (NaN) keeps the map's zoom
 * when a camera update applies it.
 */
public final class CameraPosition {
	public final LatLng target;
	public final float zoom;

	public CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	@Override
	public String toString() {
		return "CameraPosition [target: " + target + ", zoom: " + zoom + "]";
	}

	public static final class Builder {
		private LatLng target;
		private float zoom = Float.NaN;

		public Builder target(LatLng atarget) {
			target = atarget;
			return this;
		}

		public Builder zoom(float azoom) {
			zoom = azoom;
			return this;
		}

		public CameraPosition build() {
			return new CameraPosition(target, zoom);
		}
	}
}
