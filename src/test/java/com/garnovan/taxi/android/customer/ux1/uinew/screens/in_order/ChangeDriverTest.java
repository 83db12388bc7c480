/*
 * Starts from an order that a driver has taken and asks for another driver through the drag menu.
 * The backend must then show the order dispatching again, with attempts at 2 and no driver. When
 * the same driver takes it again, the menu still offers cancel but no longer offers a driver
 * change.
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

/** Asking for another driver in the ux1 branding: the change-driver drop of InOrderMainSubScreen. */
@RunWith(AppProcess.class)
public class ChangeDriverTest {

	@Test
	public void askForAnotherDriver() throws Exception {
		String me = "change@mail.example", driver = taken(me);
		Backend b = Device.backend;
		App.dragView(R.id.imgBtnOrderDragMenuChangeDriver, R.id.txtOrderDragMenuCenter);
		App.tap(R.id.btnAction);
		App.waitFor("ZZ_CUSTOMER_STATE_ORDER_DISPATCHING_NEARBY", 15);
		assertEquals(2, b.customer(me).order.attempts);
		assertNull(b.customer(me).order.driver);
		// offered once an order
		b.take(me, driver);
		App.waitFor("ZZ_CUSTOMER_STATE_ORDER_DRIVING_TO_CLIENT", 10);
		App.tap(R.id.btnBack2);
		assertNotNull(App.shown(R.id.imgBtnOrderDragMenuCancelOrder));
		assertNull(App.shown(R.id.imgBtnOrderDragMenuChangeDriver));
	}
}
