/*
 * Drives the voucher flow under the ux3 application class. It seeds a customer with a voucher
 * worth 900, logs in, opens the QR entry of the account menu and scans twice from its page. The
 * first scan runs with the picture property cleared and must end in the cancel toast. The second
 * is fed a link ending in the voucher code; that voucher is then redeemed and checked in the
 * customer's recorded transactions.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.account;

import static org.junit.Assert.*;

import com.garnovan.taxi.android.customer.ux1.App;
import com.garnovan.taxi.android.customer.ux1.R;
import com.google.zxing.client.android.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import standin.device.AppProcess;
import org.robolectric.annotation.Config;

import standin.backend.Backend;

/** Redeeming a voucher in the ux3 branding, where the menu opens the scanner through its own screen. */
@RunWith(AppProcess.class)
public class AccountUx3Test {

	@Test
	@Config(application = com.garnovan.taxi.android.customer.ux3.TaxiCustomerApplication.class)
	public void redeemAVoucherScannedOnTheScanScreen() throws Exception {
		Backend b = App.seed("ux3@mail.example");
		b.voucher("V300", 900, "Sofia taxi");
		App.startAndLogin("ux3@mail.example", "secret1");
		App.menu(R.string.menu_my_account_header, R.string.menu_qr_subheader);
		App.waitFor("ZZ_UI_STATE_SINGLE_SUBMENU_PAGE", 5);
		// no code in the picture: the scan is cancelled
		System.clearProperty(CaptureActivity.PICTURE_PROPERTY);
		App.tap(R.id.buttonScan);
		App.until("the scan's answer", 10, () -> App.string(R.string.screen_qr_scan_qr_scan_canceled).equals(App.toast()));

		// The scanned link ends in V300, the code seeded above, so the screen can list that
		// voucher.
		App.scanning("http://ride-one.example/v/V300");
		App.tap(R.id.buttonScan);
		App.until("the scanned voucher", 10, () -> App.texts().contains("V300"));
		App.tap(App.string(R.string.label_redeem));
		App.settle();
		assertTrue(App.shows(R.string.dialog_voucher_upload_ok_message));
		// The first transaction must carry the seeded 900, which shows the redeem reached the
		// backend and not only the dialog.
		assertEquals(900, b.customer("ux3@mail.example").transactions.get(0).get("amount").getAsLong());
	}
}
