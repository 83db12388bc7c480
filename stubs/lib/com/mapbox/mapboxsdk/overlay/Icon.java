package com.mapbox.mapboxsdk.overlay;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for the Mapbox SDK's marker Icon (the patched SDK the app was built with is not
 * served): the drawable a marker shows.
 */
public class Icon {
	private final Drawable drawable;

	public Icon(Drawable drawable) {
		this.drawable = drawable;
	}
}
