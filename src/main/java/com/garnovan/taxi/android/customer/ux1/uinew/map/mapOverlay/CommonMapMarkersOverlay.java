/*
 * Keeps three fixed markers on the map: the order's start point, its end point and the device
 * location. Each refresh asks every item to recompute its location, accuracy and lock flag from
 * the model and the map wrapper. The current state decides whether each point is shown at all.
 * Markers are created the first time a point has a location, then only moved, shown or hidden,
 * never removed. A marker is skipped when its point is near the last one pushed and its accuracy
 * and lock flag are unchanged.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.map.mapOverlay;

import com.garnovan.core.lib.LocSourceBean;
import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.easytaxi.services.mappmodel.LocationBean;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.model.LocalOrderServerInfo;
import com.garnovan.taxi.android.customer.ux1.model.Model;
import com.garnovan.taxi.android.customer.ux1.states.ClientOrderStateUtils;
import com.garnovan.taxi.android.customer.ux1.uinew.map.IMapComponentWrapper;
import com.garnovan.taxi.android.customer.ux1.utils.U;
import com.garnovan.taxi.android.lib.map.IMapComponent;
import com.garnovan.taxi.android.lib.map.MapLatLng;
import com.garnovan.taxi.android.lib.map.MapMarker;
import com.garnovan.taxi.customer.lib.MapCenterMode;

import java.util.HashSet;

public class CommonMapMarkersOverlay {
	/**
	 * These sentinels carry no data; items and isShowPointByState tell them apart by reference
	 * (==) only.
	 */
	public final static Object ORDER_START_POSITION = new Object();
	public final static Object ORDER_END_POSITION = new Object();
	public final static Object DEVICE_LOCATION = new Object();
	
	
	/**
	 * Pairs one sentinel code with its icon, the values computed on the latest update, and the
	 * values last pushed to the map marker.
	 */
	class CommonMapMarkersOverlayItem {
		// -------- Static data --------
		Object markerCode;
		
		int resourceId;
		int resourceLockedId;

		
		// -------- Dynamic data --------
		MapMarker mapMarker;
		
		private MapLatLng itemLocation;
		private double accuracy;
		private boolean isLocked;
		
		private LocSourceBean lsb;

		/**
		 * Values last applied to mapMarker, which refresh compares against the freshly computed
		 * ones to skip redundant updates.
		 */
		private MapLatLng lastItemLocation;
		private double lastAccuracy;
		private boolean lastisLocked;

		
		// -------- Code --------
		public CommonMapMarkersOverlayItem(Object markerCode, int resourceId) {
			this(markerCode, resourceId, resourceId);
		}

		public CommonMapMarkersOverlayItem(Object markerCode, int resourceId, int resourceLockedId) {
			this.markerCode = markerCode;
			this.resourceId = resourceId;
			this.resourceLockedId = resourceLockedId;
		}
		
		public MapLatLng getItemLocation() {
			return itemLocation;
		}

		public double getAccuracy() {
			return accuracy;
		}

		public boolean isLocked() {
			return isLocked;
		}		
		
		public LocSourceBean getLsb() {
			return lsb;
		}
		
		public void updateItemLocation() {
			// Resetting first means a point hidden in this state, or one without order or location
			// data, ends with a null location, which refresh treats as hide.
			itemLocation = null;
			accuracy = 0;
			isLocked = false;
			lsb = null;
			
			LocalOrderServerInfo order = model.getLocalOrderServerInfo();
			
			if (isShowPointByState(markerCode)) {
				// ** Point A
				if (markerCode == ORDER_START_POSITION) {
					if ((order != null) && (order.getFirstPOI() != null)) {
						LocationBean b = order.getFirstPOI().getLocation();
						if (b != null) {
							itemLocation = new MapLatLng(b.getLatitude(), b.getLongitude());
						}
					}
				}
				// ** Point B
				else if (markerCode == ORDER_END_POSITION) {
					if ((order != null) && (order.getSecondPOI() != null)) {
						LocationBean b = order.getSecondPOI().getLocation();
						if (b != null) {
							itemLocation = new MapLatLng(b.getLatitude(), b.getLongitude());
						}
					}
				}
				// ** User position
				else if (markerCode == DEVICE_LOCATION) {
					// Locked is true only when the map is centred in CLIENT mode; for the order
					// points it stays false.
					isLocked = mapWrapper.getMapCenterMode() == MapCenterMode.CLIENT ? true : false;
					lsb = model.getDeviceLocationLsb();
					if (lsb != null) {
						itemLocation = new MapLatLng( lsb.getLatitude(), lsb.getLongitude() );
						accuracy = lsb.getAccuracy();
					}
				}
			}
		}
	}

	
	// -------- Internal data --------
	private HashSet<CommonMapMarkersOverlayItem> items = new HashSet<CommonMapMarkersOverlayItem>();

	private IMapComponent mapComponent;
	private IMapComponentWrapper mapWrapper;
	private Model model;
	
	private boolean isOverlayVisible = true;
	
	
	
	
	// -------- Code --------
	public CommonMapMarkersOverlay(IMapComponentWrapper mapWrapper, Model model) {
		this.mapWrapper = mapWrapper;
		this.mapComponent = mapWrapper.getMapComponent();
		this.model = model;
		
		// The item class defines no equals or hashCode, so the set keeps all three by identity and
		// iterates them in no defined order.
		items.add(new CommonMapMarkersOverlayItem(ORDER_START_POSITION, R.drawable.icon_map_point_a));
		items.add(new CommonMapMarkersOverlayItem(ORDER_END_POSITION, R.drawable.icon_map_point_b));
		items.add(new CommonMapMarkersOverlayItem(DEVICE_LOCATION, R.drawable.icon_map_user));
	}
	
	public void setVisible(boolean isVisible) {
		isOverlayVisible = isVisible;
		refresh();
	}
	
	public void refresh() {
		// Nothing is computed or drawn until the map reports ready, so a refresh made earlier has
		// no effect.
		if (mapComponent.isMapReady()) {
			for (CommonMapMarkersOverlayItem pin : items) {
				pin.updateItemLocation();
				
				MapLatLng pos = pin.getItemLocation();
				double accuracy = pin.getAccuracy();
				boolean isLocked = pin.isLocked();
				
				if ((pos != null) && isOverlayVisible) {
					// Skip the marker update if nothing relevant has changed
					
					if (U.areMapPointsNear(pin.lastItemLocation, pos) && (pin.lastAccuracy == accuracy) && (pin.lastisLocked == isLocked)) {
						continue;
					}
					
					pin.lastItemLocation = pos;
					pin.lastAccuracy = accuracy;
					pin.lastisLocked = isLocked;

					// The marker is created lazily with resourceId; afterwards it is reused and
					// only its visibility and position change.
					if (pin.mapMarker == null) {
						pin.mapMarker = mapComponent.createMarker(pos, pin.resourceId);
					}
					mapComponent.updateMarkerVisibility(pin.mapMarker, true);
					mapComponent.updateMarkerPosition(pin.mapMarker, pos);
				} else {
					// Clearing the remembered location makes the next visible refresh compare
					// against null instead of a stale point.
					pin.lastItemLocation = null;

					if (pin.mapMarker != null) {
						mapComponent.updateMarkerVisibility(pin.mapMarker, false);
					}
				}
			}
		}
	}
	
	
	/**
	 * Device location on the home state is shown unless env_is_ux3 is set, and elsewhere only when
	 * stateDispatchingButClientIsOutOfCar agrees; points A and B are shown only in states where
	 * stateIsInOrder holds.
	 */
	private boolean isShowPointByState(Object itemCode) {
		boolean showInThisState = false;
		
		String currentStateId = model.getCurrentStateId(); // for current state
		
		if (itemCode == DEVICE_LOCATION) {
			if ("ZZ_UI_STATE_HOME".equals(currentStateId)) {
				if (DevConstants.env_is_ux3) {
					showInThisState = false;
				} else {
					showInThisState = true;
				}
			} else {
				showInThisState = ClientOrderStateUtils.stateDispatchingButClientIsOutOfCar(currentStateId);
			}
		} else {
			showInThisState = ClientOrderStateUtils.stateIsInOrder(currentStateId);
		}
		
		
		return showInThisState;
	}
}
