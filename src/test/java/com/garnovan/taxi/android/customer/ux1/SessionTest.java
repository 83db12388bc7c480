package com.garnovan.taxi.android.customer.ux1;

import static org.junit.Assert.*;

import com.garnovan.taxi.android.customer.ux1.preferences.CustomerUXPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.device.Device;

/** Logging out from the menu, and the logout the server forces. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

	static final String ORDER = "{start:{latitude:42.6977,longitude:23.3219},end:{latitude:42.69,longitude:23.33},startAddressResolved:'A',endAddressResolved:'B'}";

	static CustomerUXPreferences preferences() {
		return TaxiCustomerApplication.getSingletonsHolder().uxpreferences;
	}

	@Test
	public void logoutFromMyProfileForgetsThePasswordAndEndsTheApp() throws Exception {
		App.account("lou@mail.example", "secret1");
		App.startAndLogin("lou@mail.example", "secret1");
		App.menu(R.string.menu_my_profile_header, R.string.menu_my_profile_item_logout);
		App.tap(R.id.btnMenuMyProfileLogoutConfirm);
		assertEquals(Integer.valueOf(0), Device.exitCode);
		assertEquals("", preferences().getCustomerPassword());
		assertEquals("lou@mail.example", preferences().getCustomerUsername());
	}

	/** Starts with an order running on the server, so that the app holds its line to the server. */
	static void inOrder(String email) throws Exception {
		App.account(email, "secret1");
		Device.startBackend().order(email, ORDER);
		App.start();
		App.login(email, "secret1");
		App.waitFor("ZZ_CUSTOMER_STATE_ORDER_DISPATCHING_NEARBY", 20);
	}

	@Test
	public void serverLogoutTakesTheAppToTheLoginScreen() throws Exception {
		inOrder("max@mail.example");
		Device.backend.logout("max@mail.example");
		App.waitFor("ZZ_UI_STATE_LOGIN", 20);
		assertEquals("", preferences().getCustomerPassword());
	}

	@Test
	public void sessionRejectedAfterAPasswordResetLogsOut() throws Exception {
		inOrder("ray@mail.example");
		Device.backend.resetPassword("ray@mail.example");
		App.waitFor("ZZ_UI_STATE_LOGIN", 40);
		assertEquals("", preferences().getCustomerPassword());
	}
}
