package com.garnovan.taxi.android.customer.ux1.uinew.screens_ux3;

import static org.junit.Assert.*;

import android.widget.TextView;

import com.garnovan.taxi.android.customer.ux1.App;
import com.garnovan.taxi.android.customer.ux1.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import standin.device.AppProcess;
import standin.device.Device;
import org.robolectric.annotation.Config;

@RunWith(AppProcess.class)
@Config(application = com.garnovan.taxi.android.customer.ux3.TaxiCustomerApplication.class)
public class EndPointWizardSelectScreen_ux3Test {

	/**
	 * In the ux3 branding: the destination chosen by moving the map under the balloon, then changed by a
	 * text search (a search with no match says so).
	 */
	@Test
	public void destinationOnTheMapThenBySearch() throws Exception {
		App.seedAndLogin("ann@mail.example");
		App.until("the pick-up address", 20, () -> App.view(R.id.panelMapCenterBaloon).isShown());
		App.tap(R.id.panelMapCenterBaloon);
		App.waitFor("ZZ_UI_STATE_WIZARD_SELECT_ORDER_END_POINT", 5);
		// The map back on the device at its street zoom: the start may have left it between zooms.
		Device.run(1);
		App.tap(R.id.buttonCenterOnMap);
		for (int i = 0; i < 3; i++) {
			App.swipe(100, 420, 100, 20);
		}
		App.until("the new place in the balloon", 10, () -> ((TextView) App.view(R.id.textViewMapCenterBaloon)).getText().toString().equals("blvd. Vitosha 20"));
		App.tap(R.id.panelMapCenterBaloon);
		App.waitFor("ZZ_UI_STATE_CONFIGURE_ORDER", 5);
		assertEquals("bulevard Vitosha 20", App.text(R.id.txtNewOrderTo));

		App.tap(R.id.panelSelectEndPoint);
		App.tap(R.id.buttonFavorites);
		App.enter(R.id.editTextOverlaySearchAddress, "Atlantis");
		App.until("the no-match dialog", 10, () -> App.texts().contains("No place matches this address."));
		App.press("OK");
		App.enter(R.id.editTextOverlaySearchAddress, "NDK");
		App.until("the search result", 10, () -> App.texts().contains("NDK, bulevard Bulgaria 1, Sofia, Bulgaria"));
		App.press("NDK, bulevard Bulgaria 1, Sofia, Bulgaria");
		App.tap(R.id.panelMapCenterBaloon);
		App.waitFor("ZZ_UI_STATE_CONFIGURE_ORDER", 5);
		assertEquals("NDK, bulevard Bulgaria 1, Sofia, Bulgaria", App.text(R.id.txtNewOrderTo));
	}
}
