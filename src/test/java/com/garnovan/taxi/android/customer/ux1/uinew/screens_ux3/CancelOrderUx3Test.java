/*
 * Places an order, cancels it through the cancel button and its confirm dialog, then checks that
 * the app returns home and the backend keeps the order only as a customer-cancelled trip.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens_ux3;

import static com.garnovan.taxi.android.customer.ux1.Ride.*;
import static org.junit.Assert.*;

import com.garnovan.taxi.android.customer.ux1.App;
import com.garnovan.taxi.android.customer.ux1.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import standin.device.AppProcess;
import org.robolectric.annotation.Config;

import standin.backend.Backend;
import standin.device.Device;

/** Cancelling the order in the ux3 branding: the cancel button of InOrderMainSubScreen_v3. */
@RunWith(AppProcess.class)
public class CancelOrderUx3Test {

	/**
	 * The Config line runs this test under the ux3 application class, so the ux3 in-order screen
	 * is shown.
	 */
	@Test
	@Config(application = com.garnovan.taxi.android.customer.ux3.TaxiCustomerApplication.class)
	public void cancelTheOrder() throws Exception {
		String me = "ux3cancel@mail.example";
		// Ride.order returns once the order is dispatching nearby.
		order(me);
		App.tap(R.id.buttonCancelOrder);
		assertTrue(App.shows(R.string.dialog_cancel_order_confirm));
		App.tap(R.id.btnAction);
		App.waitFor("ZZ_UI_STATE_HOME", 15);
		App.waitToShow(R.string.dialog_order_cancel_by_user_header, 5);
		Backend b = Device.backend;
		// Once cancelled, no open order remains and the order becomes the customer's first trip.
		assertNull(b.customer(me).order);
		assertEquals("CANCELED_BY_CUSTOMER", b.customer(me).trips.get(0).get("orderStatus").getAsString());
	}
}
