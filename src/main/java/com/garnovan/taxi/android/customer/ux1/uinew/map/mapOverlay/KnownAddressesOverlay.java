package com.garnovan.taxi.android.customer.ux1.uinew.map.mapOverlay;

import com.garnovan.taxi.android.customer.ux1.model.Model;
import com.garnovan.taxi.android.lib.map.IMapComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * Overlay for known addresses. It starts hidden, and setVisible stores the flag and then
 * refreshes.
 */
public class KnownAddressesOverlay {
    private IMapComponent mapComponent;
    private Model model;

    private List<KnownAddressesOverlayItem> markers = new ArrayList<KnownAddressesOverlayItem>();

    private boolean isOverlayVisible = false;


    // -------- Code --------
	public KnownAddressesOverlay(IMapComponent mapComponent, Model model) {
		this.mapComponent = mapComponent;
		this.model = model;
	}
	
	public void setVisible(boolean isVisible) {
		isOverlayVisible = isVisible;
		refresh();
	}
	
	/**
	 * Removes every marker from the map, then replaces the list so the old items are dropped.
	 */
	private void removeMarkers() {
		for (int i = 0; i < markers.size(); i++) {
			KnownAddressesOverlayItem marker = markers.get(i);
			mapComponent.removeMarker(marker.mapMarker);
		}
		
		markers = new ArrayList<KnownAddressesOverlayItem>();
	}
	
	private void createMarkers() {
	}
	
	public void refresh() {
	}
}
