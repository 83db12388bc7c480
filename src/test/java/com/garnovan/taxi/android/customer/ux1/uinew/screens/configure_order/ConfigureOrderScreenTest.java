package com.garnovan.taxi.android.customer.ux1.uinew.screens.configure_order;

import static org.junit.Assert.*;

import com.garnovan.taxi.android.customer.ux1.App;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import standin.device.AppProcess;

import standin.backend.Backend;

@RunWith(AppProcess.class)
public class ConfigureOrderScreenTest {

	/**
	 * In the ux1 branding: the confirmed order reaches the server with its points, addresses and service,
	 * and the app follows it as it is dispatched; when no driver takes it, the app says so at home.
	 */
	@Test
	public void confirmedOrderIsDispatchedThenNoFreeDrivers() throws Exception {
		Backend backend = App.seedAndLogin("ann@mail.example");
		App.newOrder();
		App.destination("NDK", "NDK, bulevard Bulgaria 1, Sofia, Bulgaria");
		App.press("Order taxi");
		App.waitFor("ZZ_CUSTOMER_STATE_ORDER_DISPATCHING_NEARBY", 20);

		JsonObject order = backend.customer("ann@mail.example").order.request;
		assertEquals(7, order.get("areaServiceID").getAsInt());
		assertEquals("ploshtad Sveta Nedelya 1", order.get("startAddressResolved").getAsString());
		assertEquals(App.LAT, order.getAsJsonObject("start").get("latitude").getAsDouble(), 1e-6);
		assertEquals(42.6847, order.getAsJsonObject("end").get("latitude").getAsDouble(), 1e-6);

		backend.fail("ann@mail.example");
		App.waitFor("ZZ_UI_STATE_HOME", 20);
		App.until("the no-free-cars dialog", 5, () -> App.texts().contains("No driver could take your order. Please try again."));
	}
}
