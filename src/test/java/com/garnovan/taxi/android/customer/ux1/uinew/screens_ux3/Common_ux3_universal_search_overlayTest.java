package com.garnovan.taxi.android.customer.ux1.uinew.screens_ux3;

import static org.junit.Assert.*;

import com.garnovan.taxi.android.customer.ux1.App;
import com.garnovan.taxi.android.customer.ux1.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import standin.device.AppProcess;
import org.robolectric.annotation.Config;

import standin.backend.Backend;

@RunWith(AppProcess.class)
@Config(application = com.garnovan.taxi.android.customer.ux3.TaxiCustomerApplication.class)
public class Common_ux3_universal_search_overlayTest {

	/**
	 * Job 15 (ux3) and job 14 on its configure screen: a template from the overlay fills the order,
	 * which reaches the server with the template's two places.
	 */
	@Test
	public void orderFromTemplate() throws Exception {
		App.taxiService();
		Backend.Customer ann = App.account("ann@mail.example", "secret1");
		App.saved(ann.pois, "{poiID:501,name:'Home',address:'ulitsa Shipka 6',location:{latitude:42.689,longitude:23.329}}");
		App.saved(ann.pois, "{poiID:502,name:'Work',address:'Sofia University',location:{latitude:42.6935,longitude:23.3346}}");
		App.saved(ann.templates, "{orderTemplateID:601,startPoiID:501,endPoiID:502}");
		App.startAndLogin("ann@mail.example", "secret1");
		App.until("the pick-up address", 20, () -> App.view(R.id.panelMapCenterBaloon).isShown());
		App.tap(R.id.buttonTemplates);
		App.press("Home");
		App.waitFor("ZZ_UI_STATE_CONFIGURE_ORDER", 5);
		assertEquals("ulitsa Shipka 6", App.text(R.id.txtNewOrderFrom));
		assertEquals("Sofia University", App.text(R.id.txtNewOrderTo));
		App.press("Order taxi");
		App.waitFor("ZZ_CUSTOMER_STATE_ORDER_DISPATCHING_NEARBY", 20);
		assertEquals(42.6935, ann.order.request.getAsJsonObject("end").get("latitude").getAsDouble(), 1e-6);
		assertEquals("ulitsa Shipka 6", ann.order.request.get("startAddressResolved").getAsString());
	}
}
