package com.garnovan.taxi.android.customer.ux3;

import static org.junit.Assert.*;

import com.garnovan.taxi.android.customer.ux1.App;
import com.garnovan.taxi.android.customer.ux1.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import standin.device.AppProcess;
import org.robolectric.annotation.Config;

import standin.backend.Backend;

/**
 * The ux3 branding's own ways to the menu's and home's tasks: scanning a driver's code through
 * its scan screen, the help pages and leaving the app.
 */
@RunWith(AppProcess.class)
@Config(application = com.garnovan.taxi.android.customer.ux3.TaxiCustomerApplication.class)
public class HomeUx3Test {

	static final String EMAIL = "ux3@mail.example";

	static Backend login() throws Exception {
		Backend b = App.seed(EMAIL);
		b.driver("{driverPersonalID:'d9',name:'Driver 9',trackingCode:'TR9',areaServiceID:7,latitude:42.70,longitude:23.32,driverCapabilities:''}");
		App.startAndLogin(EMAIL, "secret1");
		App.settle();
		return b;
	}

	@Test
	public void scannedTrackingCodeAddsTheDriverToFavourites() throws Exception {
		Backend b = login();
		App.scanning("http://ride-one.example/t/TR9");
		App.menu(R.string.menu_my_account_header, R.string.menu_qr_subheader);
		App.tap(R.id.buttonScan);
		App.until("the driver", 10, () -> App.texts().contains("Driver 9"));
		App.tap(R.id.buttonSend);
		App.until("the driver added", 10, () -> b.customer(EMAIL).favourites.containsKey("d9"));
	}

	@Test
	public void howItWorksAndLeavingFromHome() throws Exception {
		login();
		App.tap(R.id.buttonHelp);
		assertEquals("ZZ_UI_STATE_HELP", App.state());
		assertTrue(App.shows(R.string.how_it_works_header_1));
		App.tap(App.string(R.string.dialog_common_button_back_label));
		assertEquals("ZZ_UI_STATE_HOME", App.state());
		App.back();
		App.exits(() -> App.tap(App.string(R.string.dialog_common_button_confirm_label)));
	}
}
