package com.garnovan.taxi.android.customer.ux1.uinew.map.mapOverlay;

import com.garnovan.taxi.android.lib.map.MapMarker;

/**
 * Holds one taxi marker so the overlay can remove it on the next rebuild.
 */
class NearbyOverlayItem {
	public MapMarker mapMarker;

	public NearbyOverlayItem(MapMarker mapMarker) {
		this.mapMarker = mapMarker;
	}
}
