/*
 * Shows free taxis from the nearby stats as markers, but only while the overlay is visible, the
 * map is ready and the current state is outside an order. Refresh rebuilds every marker whenever
 * the driver array differs by reference from the one drawn last. When the conditions fail it uses
 * null, which clears all markers once.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.map.mapOverlay;

import android.graphics.Bitmap;

import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.model.LocalDriverLocationInfo;
import com.garnovan.taxi.android.customer.ux1.model.LocalNearbyStatsInfo;
import com.garnovan.taxi.android.customer.ux1.model.Model;
import com.garnovan.taxi.android.customer.ux1.states.ClientOrderStateUtils;
import com.garnovan.taxi.android.lib.map.IMapComponent;
import com.garnovan.taxi.android.lib.map.MapLatLng;

import java.util.ArrayList;
import java.util.List;

public class NearbyObjectsOverlay {
	private IMapComponent mapComponent;
	private Model model;

	private List<NearbyOverlayItem> markers = new ArrayList<NearbyOverlayItem>();

	private boolean isOverlayVisible = false;
	
	/**
	 * The stats object is taken from the model once, in the constructor; every refresh reads from
	 * this same object.
	 */
	private LocalNearbyStatsInfo nearbyStats;
	
	
	/**
	 * The driver array last drawn, or null when none is shown; arrays are compared by reference,
	 * not by content.
	 */
	private LocalDriverLocationInfo[] lastDrivers;
	

	// -------- Code --------
	public NearbyObjectsOverlay(IMapComponent mapComponent, Model model) {
		this.mapComponent = mapComponent;
		this.model = model;
		
		this.nearbyStats = model.getLocalNearbyStats();
	}
	
	public void setVisible(boolean isVisible) {
		isOverlayVisible = isVisible;
		refresh();
	}
	
	/**
	 * Shows the free taxis of the last loaded stats outside an order; the markers are made again
	 * only when the stats change.
	 */
	public void refresh() {
		String stateId = model.getCurrentStateId();
		LocalDriverLocationInfo[] drivers = null;
		if (isOverlayVisible && mapComponent.isMapReady() && stateId != null && !ClientOrderStateUtils.stateIsInOrder(stateId)) {
			drivers = nearbyStats.getCurrentDriverStats().driverLocations;
		}
		// The same array instance means nothing changed, so the markers are kept. A new array,
		// even with equal content, rebuilds them all.
		if (drivers == lastDrivers) {
			return;
		}
		lastDrivers = drivers;
		for (NearbyOverlayItem item : markers) {
			mapComponent.removeMarker(item.mapMarker);
		}
		markers.clear();
		if (drivers != null) {
			// The service's car icon is used when present; otherwise each marker falls back to the
			// drawable taxi icon.
			Bitmap icon = nearbyStats.getCurrentServiceCarIcon();
			for (LocalDriverLocationInfo driver : drivers) {
				MapLatLng position = new MapLatLng(driver.latitude, driver.longitude);
				markers.add(new NearbyOverlayItem(icon != null ? mapComponent.createMarker(position, icon) : mapComponent.createMarker(position, R.drawable.icon_map_taxi)));
			}
		}
	}
}
