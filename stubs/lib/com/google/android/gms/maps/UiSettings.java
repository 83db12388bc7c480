package com.google.android.gms.maps;

/**
 * Stand-in for the Google Maps API's UiSettings (the old monolithic Play services SDK is not
 * served): keeps the settings; the stand-in map has no zoom controls and neither rotates nor
 * tilts.
 */
public final class UiSettings {
	private boolean zoomControlsEnabled = true;
	private boolean rotateGesturesEnabled = true;
	private boolean tiltGesturesEnabled = true;

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public void setRotateGesturesEnabled(boolean enabled) {
		rotateGesturesEnabled = enabled;
	}

	public void setTiltGesturesEnabled(boolean enabled) {
		tiltGesturesEnabled = enabled;
	}
}
