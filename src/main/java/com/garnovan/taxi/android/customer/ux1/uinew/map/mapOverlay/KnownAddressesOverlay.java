/*
 * Shows a marker for each saved place from the model's POI list while the overlay is visible and
 * the map is ready. Refresh turns the places into one text signature and compares it with the last
 * shown one. When the signature differs, every marker is removed and, if any places remain, the
 * markers are built again from the list.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.map.mapOverlay;

import com.garnovan.easytaxi.services.mappmodel.LocationBean;
import com.garnovan.easytaxi.services.mappmodel.POIBean;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.model.Model;
import com.garnovan.taxi.android.lib.map.IMapComponent;
import com.garnovan.taxi.android.lib.map.MapLatLng;

import java.util.ArrayList;
import java.util.List;

public class KnownAddressesOverlay {
    private IMapComponent mapComponent;
    private Model model;

    private List<KnownAddressesOverlayItem> markers = new ArrayList<KnownAddressesOverlayItem>();

    /**
     * Starts hidden, so no markers appear until setVisible(true) is called.
     */
    private boolean isOverlayVisible = false;

    /** The places the markers show, as "latitude,longitude;" each. */
    private String shownPlaces = "";


    // -------- Code --------
	public KnownAddressesOverlay(IMapComponent mapComponent, Model model) {
		this.mapComponent = mapComponent;
		this.model = model;
	}
	
	public void setVisible(boolean isVisible) {
		isOverlayVisible = isVisible;
		refresh();
	}
	
	private void removeMarkers() {
		for (int i = 0; i < markers.size(); i++) {
			KnownAddressesOverlayItem marker = markers.get(i);
			mapComponent.removeMarker(marker.mapMarker);
		}
		
		// A new list replaces the old one, so items whose markers were removed are not kept.
		markers = new ArrayList<KnownAddressesOverlayItem>();
	}
	
	private void createMarkers() {
		// The POI list is read again here, so it must match the list the signature was built from.
		for (POIBean poi : model.getPOIList()) {
			LocationBean location = poi.getLocation();
			MapLatLng position = new MapLatLng(location.getLatitude(), location.getLongitude());
			markers.add(new KnownAddressesOverlayItem(mapComponent.createMarker(position, R.drawable.icon_universal_search_list_indicator_fav)));
		}
	}
	
	/**
	 * Shows the saved addresses while visible; the markers are made again only when the places
	 * change.
	 */
	public void refresh() {
		// For places (1.5,2.0) and (3.0,4.0) the signature is "1.5,2.0;3.0,4.0;". When the overlay
		// is hidden or the map is not ready it stays empty, which removes all markers.
		String places = "";
		if (isOverlayVisible && mapComponent.isMapReady()) {
			for (POIBean poi : model.getPOIList()) {
				places += poi.getLocation().getLatitude() + "," + poi.getLocation().getLongitude() + ";";
			}
		}
		if (!places.equals(shownPlaces)) {
			shownPlaces = places;
			removeMarkers();
			if (places.length() > 0) {
				createMarkers();
			}
		}
	}
}
