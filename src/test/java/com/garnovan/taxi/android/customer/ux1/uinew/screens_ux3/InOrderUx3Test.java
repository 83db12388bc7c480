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

/** In the ux3 branding: the order's states with the buttons of InOrderMainSubScreen_v3. */
@RunWith(AppProcess.class)
public class InOrderUx3Test {

	@Test
	@Config(application = com.garnovan.taxi.android.customer.ux3.TaxiCustomerApplication.class)
	public void followTheOrderAndAskForAnotherDriver() throws Exception {
		String me = "ux3follow@mail.example", driver = order(me);
		assertNotNull(App.shown(R.id.buttonCancelOrder));
		assertNull(App.shown(R.id.buttonChangeDriver));
		Backend b = Device.backend;
		b.take(me, driver);
		App.waitFor("ZZ_CUSTOMER_STATE_ORDER_DRIVING_TO_CLIENT", 10);
		App.waitToShow(R.string.states_dialog_message_order_taxi_comfirmed_header, 5);
		App.tap(R.id.btnBack2);
		App.tap(R.id.buttonChangeDriver);
		App.tap(R.id.btnAction);
		App.waitFor("ZZ_CUSTOMER_STATE_ORDER_DISPATCHING_NEARBY", 15);
		assertEquals(2, b.customer(me).order.attempts);
		b.take(me, driver);
		App.waitFor("ZZ_CUSTOMER_STATE_ORDER_DRIVING_TO_CLIENT", 10);
		App.tap(R.id.btnBack2);
		assertNotNull(App.shown(R.id.buttonCancelOrder));
		b.arrive(me);
		App.waitFor("ZZ_CUSTOMER_STATE_ORDER_ON_START", 10);
		App.waitToShow(R.string.states_dialog_message_order_taxi_on_start_header, 5);
		assertNotNull(App.shown(R.id.buttonCancelOrder));
		assertNull(App.shown(R.id.buttonChangeDriver));
		b.startTrip(me);
		App.waitFor("ZZ_CUSTOMER_STATE_ORDER_TRAVELLING", 10);
		App.waitToShow(R.string.infobar_travelling_timer_label, 5);
		assertNull(App.shown(R.id.panelButtons));
	}
}
