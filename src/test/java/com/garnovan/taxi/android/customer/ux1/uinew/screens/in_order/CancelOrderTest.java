/*
 * Brings an order to the driving-to-client state through taken, then twice drags the cancel button
 * onto the centre of the order menu. The first confirmation is backed out, and the state must stay
 * the same. The second is confirmed, and the app must return home while the backend holds no open
 * order and the trip is marked as cancelled by the customer.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.in_order;

import static com.garnovan.taxi.android.customer.ux1.Ride.*;
import static org.junit.Assert.*;

import com.garnovan.taxi.android.customer.ux1.App;
import com.garnovan.taxi.android.customer.ux1.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import standin.device.AppProcess;

import standin.backend.Backend;
import standin.device.Device;

/** Cancelling the order in the ux1 branding: the cancel drop of InOrderMainSubScreen. */
@RunWith(AppProcess.class)
public class CancelOrderTest {

	@Test
	public void cancelTheOrder() throws Exception {
		String me = "cancel@mail.example";
		taken(me);
		Backend b = Device.backend;
		// "keep it" keeps the order
		App.dragView(R.id.imgBtnOrderDragMenuCancelOrder, R.id.txtOrderDragMenuCenter);
		assertTrue(App.shows(R.string.dialog_cancel_order_confirm));
		App.tap(R.id.btnBack);
		Device.run(2);
		assertEquals("ZZ_CUSTOMER_STATE_ORDER_DRIVING_TO_CLIENT", App.state());
		App.dragView(R.id.imgBtnOrderDragMenuCancelOrder, R.id.txtOrderDragMenuCenter);
		App.tap(R.id.btnAction);
		App.waitFor("ZZ_UI_STATE_HOME", 15);
		App.waitToShow(R.string.dialog_order_cancel_by_user_header, 5);
		assertNull(b.customer(me).order);
		assertEquals("CANCELED_BY_CUSTOMER", b.customer(me).trips.get(0).get("orderStatus").getAsString());
	}
}
