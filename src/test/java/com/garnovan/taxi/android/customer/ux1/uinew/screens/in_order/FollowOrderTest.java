/*
 * Follows one order through its states by driving the backend: take, position, delay, arrive, ping
 * and start trip. After each step it checks the app's state name, a dialog, or the
 * LocalOrderServerInfo held by the model singleton. info reads that order info fresh on every
 * call. map searches the view tree for the MapView that carries the route overlay.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.in_order;

import static com.garnovan.taxi.android.customer.ux1.Ride.*;
import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;

import com.garnovan.core.lib.SimpleLocation;
import com.garnovan.taxi.android.customer.ux1.App;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.TaxiCustomerApplication;
import com.garnovan.taxi.android.customer.ux1.model.LocalOrderServerInfo;
import com.mapbox.mapboxsdk.views.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import standin.device.AppProcess;

import java.util.Arrays;

import standin.backend.Backend;
import standin.device.Device;

/** In the ux1 branding: the order's states on InOrderMainSubScreen, their info pages and dialogs. */
@RunWith(AppProcess.class)
public class FollowOrderTest {

	@Test
	public void followTheOrder() throws Exception {
		String me = "follow@mail.example", driver = order(me);
		assertTrue(App.shows(R.string.infobar_dispatching_near_cars_nearby_label));
		// the route from the pick-up point to the destination, from the directions service, on the map
		App.until("the route", 10, () -> info().getRoute() != null);
		// The route is the directions result for the pick-up point and destination of the order
		// that Ride.order set up.
		assertEquals("1.5 km", info().getRoute().getDistance());
		App.until("the route on the map", 5, () -> !map(Device.front().getWindow().getDecorView()).getOverlays().isEmpty());

		Backend b = Device.backend;
		b.take(me, driver);
		App.waitFor("ZZ_CUSTOMER_STATE_ORDER_DRIVING_TO_CLIENT", 10);
		App.waitToShow(R.string.states_dialog_message_order_taxi_comfirmed_header, 5);
		assertTrue(App.texts().containsAll(Arrays.asList("Ivan Petrov", "CA1234", "Skoda Octavia")));
		App.tap(R.id.btnBack2);
		b.position(me, 42.695, 23.32);
		App.until("the taxi at its new position", 5, () -> {
			SimpleLocation p = info().getTaxiPosition();
			// Exact double comparison relies on the app passing on the coordinates sent by the
			// backend unchanged.
			return p.getLatitude() == 42.695 && p.getLongitude() == 23.32;
		});
		b.delay(me, 7);
		App.waitToShow(R.string.states_dialog_message_order_taxi_delay_header, 5);
		assertTrue(App.texts().contains("7 min"));

		b.arrive(me);
		App.waitFor("ZZ_CUSTOMER_STATE_ORDER_ON_START", 10);
		App.waitToShow(R.string.states_dialog_message_order_taxi_on_start_header, 5);
		assertNotNull(App.shown(R.id.imgBtnOrderDragMenuCancelOrder));
		b.ping(me);
		App.waitToShow(R.string.states_dialog_message_waiting_client_ping_header, 5);

		b.startTrip(me);
		App.waitFor("ZZ_CUSTOMER_STATE_ORDER_TRAVELLING", 10);
		App.waitToShow(R.string.infobar_travelling_timer_label, 5);
		// Once the trip is travelling, the drag menu no longer offers cancel, unlike on start.
		assertNull(App.shown(R.id.imgBtnOrderDragMenuCancelOrder));
	}

	static LocalOrderServerInfo info() {
		return TaxiCustomerApplication.getSingletonsHolder().model.getLocalOrderServerInfo();
	}

	/**
	 * Depth-first search: returns v itself if it is a MapView, otherwise the first MapView found
	 * among its children in order, or null when the tree has none. The loop stops as soon as res
	 * is set.
	 */
	static MapView map(View v) {
		MapView res = v instanceof MapView ? (MapView) v : null;
		for (int i = 0; res == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			res = map(((ViewGroup) v).getChildAt(i));
		}
		return res;
	}
}
