/*
 * Follows one customer's order through two failures, each retried from the dialog that the failure
 * leaves on the home screen. The order request captured before the first failure is the reference:
 * each successful retry must send the backend an equal request. The second retry first meets an
 * inactive account, so the server's refusal shows the start-up sync error and no order is created.
 * The next retry succeeds once the account is active again.
 */
package com.garnovan.taxi.android.customer.ux1.dialogs.impl;

import static com.garnovan.taxi.android.customer.ux1.Ride.*;
import static org.junit.Assert.*;

import com.garnovan.taxi.android.customer.ux1.App;
import com.garnovan.taxi.android.customer.ux1.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import standin.device.AppProcess;

import standin.backend.Backend;
import standin.device.Device;

/** The order sent again from the dialogs of a failed order. */
@RunWith(AppProcess.class)
public class RetryOrderTest {

	/**
	 * The state that a resent order reaches once it is being dispatched again.
	 */
	static final String DISPATCHING = "ZZ_CUSTOMER_STATE_ORDER_DISPATCHING_NEARBY";

	@Test
	public void sendTheOrderAgainAfterItFailed() throws Exception {
		String me = "again@mail.example", driver = order(me);
		Backend b = Device.backend;
		JsonObject request = b.customer(me).order.request;
		b.fail(me);
		App.waitFor("ZZ_UI_STATE_HOME", 15);
		App.waitToShow(R.string.states_dialog_message_no_free_drivers_header, 5);
		App.tap(R.id.btnAction);
		App.waitFor(DISPATCHING, 20);
		assertEquals(request, b.customer(me).order.request);

		// cancelled by the driver, for a traffic jam
		b.take(me, driver);
		App.waitFor("ZZ_CUSTOMER_STATE_ORDER_DRIVING_TO_CLIENT", 10);
		b.cancel(me, 1);
		App.waitFor("ZZ_UI_STATE_HOME", 15);
		App.waitToShow(R.string.states_dialog_message_order_cancel_by_driver_traffic_jam_header, 5);
		// the server refuses the order (an inactive account): the start-up sync error
		b.customer(me).info.addProperty("active", false);
		App.tap(R.id.btnAction);
		App.waitToShow(R.string.dialog_s2dm_startup_sync_error_header, 20);
		// The refused retry leaves the backend with no order for this customer.
		assertNull(b.customer(me).order);
		b.customer(me).info.addProperty("active", true);
		App.tap(R.id.btnAction2);
		App.waitFor(DISPATCHING, 20);
		assertEquals(request, b.customer(me).order.request);
		assertEquals(2, b.customer(me).trips.size());
	}
}
