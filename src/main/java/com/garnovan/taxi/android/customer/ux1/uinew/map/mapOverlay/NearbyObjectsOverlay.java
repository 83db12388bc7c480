package com.garnovan.taxi.android.customer.ux1.uinew.map.mapOverlay;

import com.garnovan.taxi.android.customer.ux1.model.LocalDriverLocationInfo;
import com.garnovan.taxi.android.customer.ux1.model.LocalNearbyStatsInfo;
import com.garnovan.taxi.android.customer.ux1.model.Model;
import com.garnovan.taxi.android.lib.map.IMapComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * Overlay for nearby objects. It starts hidden, and setVisible stores the flag and then refreshes.
 */
public class NearbyObjectsOverlay {
	private IMapComponent mapComponent;
	private Model model;

	private List<NearbyOverlayItem> markers = new ArrayList<NearbyOverlayItem>();

	private boolean isOverlayVisible = false;
	
	private LocalNearbyStatsInfo nearbyStats;
	
	
	private LocalDriverLocationInfo[] lastDrivers;
	

	// -------- Code --------
	public NearbyObjectsOverlay(IMapComponent mapComponent, Model model) {
		this.mapComponent = mapComponent;
		this.model = model;
		
		// The stats object is fetched once here, not on each refresh.
		this.nearbyStats = model.getLocalNearbyStats();
	}
	
	public void setVisible(boolean isVisible) {
		isOverlayVisible = isVisible;
		refresh();
	}
	
	public void refresh() {
	}
}
