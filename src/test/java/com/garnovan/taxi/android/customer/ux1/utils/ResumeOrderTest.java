package com.garnovan.taxi.android.customer.ux1.utils;

import static com.garnovan.taxi.android.customer.ux1.Ride.*;
import static org.junit.Assert.*;

import com.garnovan.taxi.android.customer.ux1.App;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.TaxiCustomerApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import standin.device.AppProcess;

import standin.backend.Backend;
import standin.device.Device;

/** A new start of the app while the order placed before goes on at the stand-in. */
@RunWith(AppProcess.class)
public class ResumeOrderTest {

	@Test
	public void resumeTheRunningOrder() throws Exception {
		String me = "resume@mail.example", driver = seed(me);
		Backend b = Device.backend;
		b.order(me, "{areaServiceID:7,startAddressResolved:'ploshtad Sveta Nedelya 1',endAddressResolved:'bulevard Bulgaria 1',"
				+ "start:{latitude:42.6967,longitude:23.3219},end:{latitude:42.6847,longitude:23.319}}");
		b.take(me, driver);
		b.arrive(me);
		App.start();
		App.login(me, PASSWORD);
		App.waitFor("ZZ_CUSTOMER_STATE_ORDER_ON_START", 30);
		App.waitToShow(R.string.dialog_on_reconnect_order_taxi_on_start_message, 5);
		App.tap(R.id.btnBack2);
		assertEquals("Ivan Petrov", TaxiCustomerApplication.getSingletonsHolder().model.getLocalOrderServerInfo().getLocalDriverInfo().getDriverName());
		b.startTrip(me);
		App.waitFor("ZZ_CUSTOMER_STATE_ORDER_TRAVELLING", 10);
	}
}
