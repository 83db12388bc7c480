package com.garnovan.taxi.android.customer.ux1.uinew.screens_ux3;

import static org.junit.Assert.*;

import com.garnovan.taxi.android.customer.ux1.App;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.uinew.screens.favorites.TemplateListScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import standin.device.AppProcess;
import org.robolectric.annotation.Config;

import standin.backend.Backend;

@RunWith(AppProcess.class)
@Config(application = com.garnovan.taxi.android.customer.ux3.TaxiCustomerApplication.class)
public class Common_ux3_universal_search_overlayTest {

	/**
	 * In the ux3 branding, up to its configure screen: a template from the overlay fills the order,
	 * which reaches the server with the template's two places.
	 */
	@Test
	public void orderFromTemplate() throws Exception {
		Backend.Customer ann = TemplateListScreenTest.loginWithTemplate();
		App.until("the pick-up address", 20, () -> App.view(R.id.panelMapCenterBaloon).isShown());
		App.tap(R.id.buttonTemplates);
		App.press("Home");
		TemplateListScreenTest.filledFromTemplate();
		App.press("Order taxi");
		App.waitFor("ZZ_CUSTOMER_STATE_ORDER_DISPATCHING_NEARBY", 20);
		assertEquals(42.6935, ann.order.request.getAsJsonObject("end").get("latitude").getAsDouble(), 1e-6);
		assertEquals("ulitsa Shipka 6", ann.order.request.get("startAddressResolved").getAsString());
	}
}
