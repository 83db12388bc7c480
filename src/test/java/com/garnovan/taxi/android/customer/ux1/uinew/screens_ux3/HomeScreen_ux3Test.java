package com.garnovan.taxi.android.customer.ux1.uinew.screens_ux3;

import static org.junit.Assert.*;

import android.widget.TextView;

import com.garnovan.taxi.android.customer.ux1.App;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.TaxiCustomerApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import standin.device.AppProcess;
import org.robolectric.annotation.Config;

import standin.device.Device;

@RunWith(AppProcess.class)
@Config(application = com.garnovan.taxi.android.customer.ux3.TaxiCustomerApplication.class)
public class HomeScreen_ux3Test {

	/**
	 * In the ux3 branding: first no service covers the device, then, once it is in the city,
	 * the map-centre balloon shows the pick-up address and leads on to the destination.
	 */
	@Test
	public void noServiceOutOfTownThenPickUpWithTheBalloon() throws Exception {
		App.seed("ann@mail.example");
		App.start(42.15, 24.75);
		App.login("ann@mail.example", "secret1");
		App.waitFor("ZZ_UI_STATE_HOME", 15);
		App.until("the no-service dialog", 20, () -> App.texts().contains("There is no taxi service in your area yet."));
		App.press("OK");
		assertFalse(App.view(R.id.panelMapCenterBaloon).isShown());

		Device.location(App.LAT, App.LNG);
		App.until("the service in the city", 20, () -> App.view(R.id.panelMapCenterBaloon).isShown());
		App.tap(R.id.buttonCenterOnMap);
		App.until("the pick-up address in the balloon", 20, () -> ((TextView) App.view(R.id.textViewMapCenterBaloon)).getText().toString().equals("ploshtad Sveta Nedelya 1") && App.view(R.id.panelMapCenterBaloon).isShown());
		App.tap(R.id.panelMapCenterBaloon);
		assertEquals("ZZ_UI_STATE_WIZARD_SELECT_ORDER_END_POINT", App.state());
		assertEquals("ploshtad Sveta Nedelya 1", TaxiCustomerApplication.getSingletonsHolder().model.getLocalOrderRequestInfo().getFirstLab().getStreetNameAndNumber());
	}
}
