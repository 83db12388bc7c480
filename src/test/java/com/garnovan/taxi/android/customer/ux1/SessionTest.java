/*
 * Drives the app through three ways a signed-in session ends: the user's own logout from the
 * profile menu, a logout the backend pushes, and a session the backend rejects after a password
 * reset. Each test checks that the stored password is emptied. Only the menu logout also checks
 * the process exit code and that the username stays stored.
 */
package com.garnovan.taxi.android.customer.ux1;

import static org.junit.Assert.*;

import com.garnovan.taxi.android.customer.ux1.uinew.screens.login.LoginTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import standin.device.AppProcess;

import standin.device.Device;

/** Logging out from the menu, and the logout the server forces. */
@RunWith(AppProcess.class)
public class SessionTest {

	@Test
	public void logoutFromMyProfileForgetsThePasswordAndEndsTheApp() throws Exception {
		App.seedAndLogin("lou@mail.example");
		App.menu(R.string.menu_my_profile_header, R.string.menu_my_profile_item_logout);
		App.tap(R.id.btnMenuMyProfileLogoutConfirm);
		// An exit code of 0 means the app ended itself after the logout was confirmed.
		assertEquals(Integer.valueOf(0), Device.exitCode);
		assertEquals("", App.preferences().getCustomerPassword());
		// Only the password is forgotten, so the next login needs just the password typed.
		assertEquals("lou@mail.example", App.preferences().getCustomerUsername());
	}

	@Test
	public void serverLogoutTakesTheAppToTheLoginScreen() throws Exception {
		LoginTest.loginIntoOrder("max@mail.example");
		Device.backend.logout("max@mail.example");
		App.waitFor("ZZ_UI_STATE_LOGIN", 20);
		assertEquals("", App.preferences().getCustomerPassword());
	}

	@Test
	public void sessionRejectedAfterAPasswordResetLogsOut() throws Exception {
		LoginTest.loginIntoOrder("ray@mail.example");
		Device.backend.resetPassword("ray@mail.example");
		App.waitFor("ZZ_UI_STATE_LOGIN", 40);
		assertEquals("", App.preferences().getCustomerPassword());
	}
}
