package com.garnovan.taxi.android.customer.ux1.utils;

import static org.junit.Assert.*;

import com.garnovan.taxi.android.customer.ux1.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import standin.device.AppProcess;

import standin.backend.Backend;

@RunWith(AppProcess.class)
public class AndroidCommonHelperS2DMTest {

	/** An order the server refuses (the account was blocked meanwhile) ends at home with the not-sent dialog. */
	@Test
	public void refusedOrderIsNotSent() throws Exception {
		Backend backend = App.seedAndLogin("ann@mail.example");
		App.newOrder();
		App.destination("NDK", "NDK, bulevard Bulgaria 1, Sofia, Bulgaria");
		backend.customer("ann@mail.example").info.addProperty("active", false);
		App.press("Order taxi");
		App.until("the not-sent dialog", 20, () -> App.texts().contains("Your order could not be sent."));
		assertEquals("ZZ_UI_STATE_HOME", App.state());
		assertNull(backend.customer("ann@mail.example").order);
	}
}
