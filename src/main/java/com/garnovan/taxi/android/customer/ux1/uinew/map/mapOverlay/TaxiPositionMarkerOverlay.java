/*
 * Shows a single taxi marker at the order's taxi position while in an order state and the overlay
 * is visible. Each refresh either creates the marker or moves it and replaces its icon. When there
 * is no taxi position or the overlay is hidden, the marker is removed. The icon depends on the
 * state. While the taxi drives to the client or waits at the start, it is a generated view showing
 * the distance in metres to point A, and the bitmap is reused while that distance stays the same.
 * In the travelling state the icon shows a passenger; otherwise it is the plain taxi icon.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.map.mapOverlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnovan.core.lib.SimpleLocation;
import com.garnovan.easytaxi.services.mappmodel.LocationBean;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.model.LocalOrderServerInfo;
import com.garnovan.taxi.android.customer.ux1.model.Model;
import com.garnovan.taxi.android.customer.ux1.states.ClientOrderStateUtils;
import com.garnovan.taxi.android.customer.ux1.utils.U;
import com.garnovan.taxi.android.lib.map.IMapComponent;
import com.garnovan.taxi.android.lib.map.MapLatLng;
import com.garnovan.taxi.android.lib.map.MapMarker;
import com.garnovan.taxi.customer.lib.ICommonHelper;

public class TaxiPositionMarkerOverlay {
	private IMapComponent mapComponent;
	private Model model;
	private Context appContext;
	private ICommonHelper commonHelper;
	
	private MapMarker googleMapMarker;

	private boolean isOverlayVisible = true;
	
	/**
	 * Starts at -1 so the first distance-based call builds a bitmap rather than returning the
	 * still-null cached one.
	 */
	private int lastGeneratedBitmapDistance = -1; // distance for last generated bitmap
	private Bitmap lastGeneratedBitmap; // generated bitmap with last distance

	private Bitmap lastTaxiBitmap;
	private String bitmapReason;
	
	long lastTime = 0L;
	
	// ---------- Static mem cache ----------
	private static Bitmap bitmapTaxiOnly = null;
	/**
	 * Static, so the decoded icons are shared by all instances and decoded once; both are loaded
	 * together when bitmapTaxiOnly is null.
	 */
	private static Bitmap bitmapTaxiWithPassenger = null;
	

	// -------- Code --------
	
	public TaxiPositionMarkerOverlay(Context appContext, IMapComponent mapComponent, Model model,
			ICommonHelper commonHelper) {
		this.appContext = appContext;
		this.mapComponent = mapComponent;
		this.model = model;
		this.commonHelper = commonHelper;
	}

	public void setVisible(boolean isVisible) {
		isOverlayVisible = isVisible;
		refresh();
	}

	public void refresh() {
		if (mapComponent.isMapReady()) {
			String currentStateId = model.getCurrentStateId(); // for current state
			SimpleLocation taxiPosition = null;
			if (ClientOrderStateUtils.stateIsInOrder(currentStateId)) {
				// ** Show the taxi only while in an order (otherwise the marker is removed below)
				taxiPosition = model.getLocalOrderServerInfo().getTaxiPosition();
			}

			if ((taxiPosition != null) && isOverlayVisible) {
				// The icon is rebuilt or looked up on every refresh, so state changes switch it
				// even when the position is unchanged.
				Bitmap tb = prepareTaxiBitmap(taxiPosition);
				
				lastTaxiBitmap = tb;
				double xd = 0;
				
				MapLatLng maplatLong = new MapLatLng( taxiPosition.getLatitude() + xd, taxiPosition.getLongitude() + xd);
				
				// Created on the first visible refresh; later refreshes move the same marker and
				// replace its icon.
				if (googleMapMarker == null) {
					googleMapMarker = mapComponent.createMarker(maplatLong, tb);
				} else {
					mapComponent.updateMarkerPosition(googleMapMarker, maplatLong);
					mapComponent.updateMarkerIcon(googleMapMarker, lastTaxiBitmap);
				}
			} else {
				if (googleMapMarker != null) {
					// remove the marker
					mapComponent.removeMarker(googleMapMarker);
					googleMapMarker = null;
				}
			}
		}
	}

	private Bitmap prepareTaxiBitmap(SimpleLocation taxiPosition) {
		Bitmap ret = null;
		
		String currentStateId = model.getCurrentStateId(); // for current state

		// Exact state ids pick the icon. Any in-order state not listed here gets the plain taxi
		// icon.
		boolean isDrivingOrWaitingForClient = currentStateId.equals("ZZ_CUSTOMER_STATE_ORDER_DRIVING_TO_CLIENT") || currentStateId.equals("ZZ_CUSTOMER_STATE_ORDER_ON_START");
		boolean isTravelingWithCustomer = currentStateId.equals("ZZ_CUSTOMER_STATE_ORDER_TRAVELLING");
		
		// *** Prepare taxi bitmap
		// * Check taxi status, and select icon to be placed

		if (isDrivingOrWaitingForClient) {
			LocationBean loc = null;
			LocalOrderServerInfo order = model.getLocalOrderServerInfo();
			if ((order != null) && (order.getFirstPOI() != null)) {
				loc = order.getFirstPOI().getLocation();
			}
			
			// Without point A's location, the code falls through to the static icons below.
			if (loc != null) {
				// Generate taxi marker with distance
				int m = (int) commonHelper.distanceBetween(taxiPosition.getLatitude(), taxiPosition.getLongitude(), loc.getLatitude(), loc.getLongitude());
				
				// Check if bitmap exists for current distance
				if (lastGeneratedBitmapDistance == m) {
					bitmapReason = "generated reused";
					return lastGeneratedBitmap;
				}
				else {
					// not found, generate it
					String s = m+" m";
					// The distance is truncated to whole metres, so 123.7 becomes "123 m", and a
					// later 123.2 reuses that bitmap without inflating the layout again.
					LinearLayout bigLayout = (LinearLayout) LayoutInflater.from(appContext).inflate(R.layout.map_marker_taxi_with_location, null);
					
					TextView txtTaxiPosition = (TextView) bigLayout.findViewById(R.id.txtTaxiPosition);
					txtTaxiPosition.setText(s);
					
					bitmapReason = "generated new: "+s;
					
					lastGeneratedBitmapDistance = m;
					lastGeneratedBitmap = U.viewToBitmap(bigLayout);
					
					return lastGeneratedBitmap;
				}
			}
		}


		// This is reached when no distance bitmap applies: another state, or point A has no
		// location.
		if (bitmapTaxiOnly == null) {
			// lazy load for bitmaps
			bitmapTaxiOnly = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.icon_map_taxi);
			bitmapTaxiWithPassenger = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.icon_map_taxi_w_client);
		}
		
		if (isTravelingWithCustomer) {
			bitmapReason = "bitmapTaxiWithPassenger";
			ret = bitmapTaxiWithPassenger;
		} else {
			bitmapReason = "bitmapTaxiOnly";
			ret = bitmapTaxiOnly;
		}

		return ret;
	}
}
