/*
 * Feeds voucher and tracking links to the app as a browser view intent or as a QR scan result, and
 * follows them through to the backend. seed gives the customer an account, a voucher V100 worth
 * 1000, and two drivers, d7 and d8, with tracking codes TR7 and TR8. A voucher link opened before
 * login shows its dialog only after login. A tracking code shows the driver to add as a favourite,
 * and favourite reads the status the backend stored.
 */
package com.garnovan.taxi.android.customer.ux1.proxy_activity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.net.Uri;

import com.garnovan.taxi.android.customer.ux1.App;
import com.garnovan.taxi.android.customer.ux1.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import standin.device.AppProcess;
import org.robolectric.RuntimeEnvironment;

import standin.backend.Backend;
import standin.device.Device;

/** Voucher and tracking links from the web or a QR code. */
@RunWith(AppProcess.class)
public class ExternalLinkTest {

	static final String EMAIL = "link@mail.example";

	static Backend seed() throws Exception {
		Backend b = App.seed(EMAIL);
		b.voucher("V100", 1000, "Shop");
		// Two drivers, so each test can look up a different one by its tracking code.
		for (int i = 7; i <= 8; i++) {
			b.driver("{driverPersonalID:'d" + i + "',name:'Driver " + i + "',trackingCode:'TR" + i + "',areaServiceID:7,latitude:42.70,longitude:23.32,driverCapabilities:''}");
		}
		return b;
	}

	/** Opens the web link as the browser does: with the activity that the manifest lets take it. */
	static void open(String url) {
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
		// Resolving through the package manager picks the activity whose manifest filter accepts
		// this browsable link.
		view.setComponent(view.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
		Device.start(view);
		App.settle();
	}

	static String favourite(Backend b, String driverId) {
		// Returns null when the driver is not among the favourites, else the driver's stored
		// statusType.
		return b.customer(EMAIL).favourites.containsKey(driverId) ? b.customer(EMAIL).favourites.get(driverId).get("statusType").getAsString() : null;
	}

	@Test
	public void voucherLinkBeforeLoginAndTrackingLinkAfter() throws Exception {
		Backend b = seed();
		App.welcome(App.LAT, App.LNG);
		open("http://ride-one.example/v/V100");
		assertTrue(App.state().equals("ZZ_UI_STATE_SPLASH") || App.state().equals("ZZ_UI_STATE_LOGIN"));
		// The voucher is not shown yet, because its dialog waits for the login.
		assertFalse(App.texts().contains("V100"));
		App.waitFor("ZZ_UI_STATE_LOGIN", 15);
		App.login(EMAIL, "secret1");
		App.until("the voucher dialog", 20, () -> App.texts().contains("V100"));
		App.tap(R.id.buttonSend);
		App.waitToShow(R.string.dialog_voucher_upload_ok_title, 10);
		// The booked transaction carries the voucher's full value of 1000.
		assertEquals(1000, b.customer(EMAIL).transactions.get(0).get("amount").getAsLong());
		App.tap("OK");

		open("http://www.ride-two.example/t/TR7");
		App.until("the driver", 10, () -> App.texts().contains("Driver 7"));
		App.tap(R.id.buttonSend);
		App.until("the driver added", 10, () -> "FAVOURITE".equals(favourite(b, "d7")));
		assertEquals(App.string(R.string.toast_driver_added_to_fav), App.toast());
		// After the send, the driver's popup is gone.
		assertFalse(App.texts().contains("Driver 7"));
	}

	@Test
	public void scannedTrackingCodeAddsTheDriverToFavourites() throws Exception {
		Backend b = seed();
		App.startAndLogin(EMAIL, "secret1");
		App.scanning("http://ride-one.example/t/TR8");
		App.menu(R.string.menu_my_account_header, R.string.menu_qr_subheader);
		App.until("the driver", 10, () -> App.texts().contains("Driver 8"));
		App.tap(R.id.buttonSend);
		App.until("the driver added", 10, () -> "FAVOURITE".equals(favourite(b, "d8")));
	}

	@Test
	public void unknownTrackingCodeAndLinkWithoutCodeAddNoDriver() throws Exception {
		seed();
		App.startAndLogin(EMAIL, "secret1");
		// A tracking link without a code is ignored: the home screen stays and no popup opens.
		open("http://ride-one.example/t/");
		assertEquals("ZZ_UI_STATE_HOME", App.state());
		assertFalse(App.shows(R.string.temp_popup_add_to_favorites));

		// An unknown code still opens the popup, with the error dialog over it and the send button
		// disabled.
		open("http://ride-one.example/t/NOPE");
		App.waitToShow(R.string.dialog_common_service_request_error_title, 10);
		assertTrue(App.shows(R.string.temp_popup_add_to_favorites));
		assertFalse(App.view(R.id.buttonSend).isEnabled());
		App.tap("OK");
		// The back button closes the popup.
		App.tap(R.id.btnBack2);
		assertFalse(App.shows(R.string.temp_popup_add_to_favorites));
	}
}
