/*
 * Chooses a new order's destination by text search and its pick-up point from the saved addresses.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.select_poi_refactored_again;

import static org.junit.Assert.*;

import com.garnovan.taxi.android.customer.ux1.App;
import com.garnovan.taxi.android.customer.ux1.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import standin.device.AppProcess;

@RunWith(AppProcess.class)
public class SelectPOIScreenTest {

	/**
	 * In the ux1 branding: the destination found by text search (a search with no match says so), and the
	 * pick-up point taken from the saved addresses.
	 */
	@Test
	public void destinationBySearchAndPickUpFromSavedAddresses() throws Exception {
		// The saved place is put on the backend before login so that the Saved tab lists it.
		App.seed("ann@mail.example").poi("ann@mail.example", "{name:'Home',address:'ulitsa Shipka 6',location:{latitude:42.689,longitude:23.329}}");
		App.startAndLogin("ann@mail.example", "secret1");
		App.newOrder();

		App.tap(R.id.panelSelectEndPoint);
		App.press("Search");
		App.enter(R.id.edtSelectPOITabSearch, "Atlantis");
		// A search with no match must bring up the no-match dialog.
		App.until("the no-match dialog", 10, () -> App.texts().contains("No place matches this address."));
		App.press("OK");
		// After OK closes the dialog, Cancel leaves the search, and the destination is then set
		// through App.destination.
		App.press("Cancel");
		App.destination("NDK", "NDK, bulevard Bulgaria 1, Sofia, Bulgaria");
		assertEquals("NDK, bulevard Bulgaria 1, Sofia, Bulgaria", App.text(R.id.txtNewOrderTo));

		App.tap(R.id.panelSelectStartPoint);
		App.press("Saved");
		App.press("Home");
		App.press("Use this place");
		App.waitFor("ZZ_UI_STATE_CONFIGURE_ORDER", 5);
		// The pick-up field shows the saved place's address, not its name.
		assertEquals("ulitsa Shipka 6", App.text(R.id.txtNewOrderFrom));
	}
}
