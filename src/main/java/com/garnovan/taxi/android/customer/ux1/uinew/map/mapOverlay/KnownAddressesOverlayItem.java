package com.garnovan.taxi.android.customer.ux1.uinew.map.mapOverlay;

import com.garnovan.taxi.android.lib.map.MapMarker;

/**
 * Wraps one map marker so removeMarkers can later take it off the map.
 */
class KnownAddressesOverlayItem {
	public MapMarker mapMarker;

	public KnownAddressesOverlayItem(MapMarker mapMarker) {
		this.mapMarker = mapMarker;
	}
}
