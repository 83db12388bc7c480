/*
 * Covers the login screen: e-mail login and the credentials it stores, automatic login at start
 * with a stored account, refusal of a wrong password, the reset-password dialog and the server
 * selector. Each test creates the account on the backend with App.account before the app starts,
 * then drives the screen and checks the stored preferences or the app's state name. loginIntoOrder
 * is public so that other tests can begin inside a running order.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.login;

import static org.junit.Assert.*;

import android.widget.Spinner;

import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.taxi.android.customer.ux1.App;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.lib.preferences.StaticPreferences;
import com.garnovan.taxi.customer.core_impl.config.ConfigProviderProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import standin.device.AppProcess;

import standin.device.Device;

/** Logging in with e-mail and password, at start with the stored account, resetting the password, picking the server. */
@RunWith(AppProcess.class)
public class LoginTest {

	/** Logs in with an order running on the server: the app goes into the order and holds its line to the server. */
	public static void loginIntoOrder(String email) throws Exception {
		// The account and its order must exist on the backend before the app starts, so that the
		// login finds the order already running.
		App.account(email, "secret1");
		Device.startBackend().order(email, "{start:{latitude:42.6977,longitude:23.3219},end:{latitude:42.69,longitude:23.33},startAddressResolved:'A',endAddressResolved:'B'}");
		App.start();
		App.login(email, "secret1");
		App.waitFor("ZZ_CUSTOMER_STATE_ORDER_DISPATCHING_NEARBY", 20);
	}

	@Test
	public void emailLoginReachesHomeAndIsRemembered() throws Exception {
		App.account("ann@mail.example", "secret1");
		App.startAndLogin("ann@mail.example", "secret1");
		// The username, the password and the server are all stored, which is what the
		// stored-account start below relies on.
		assertEquals("ann@mail.example", App.preferences().getCustomerUsername());
		assertEquals("secret1", App.preferences().getCustomerPassword());
		assertEquals(DevConstants.env_server_name, App.preferences().getCustomerLoginServer());
	}

	@Test
	public void loginGoesIntoTheRunningOrder() throws Exception {
		loginIntoOrder("otto@mail.example");
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		App.account("wes@mail.example", "secret1");
		App.start();
		App.login("wes@mail.example", "secret2");
		App.waitToShow(R.string.dialog_common_unautorized_error_message, 15);
		assertEquals("ZZ_UI_STATE_LOGIN", App.state());
		// A refused password is not kept in the preferences.
		assertEquals("", App.preferences().getCustomerPassword());
	}

	@Test
	public void storedAccountLogsInAtStart() throws Exception {
		App.account("sam@mail.example", "secret1");
		// The stored account names the current server, so the start logs in without the login
		// screen.
		App.preferences().setCustomerUsernameAndPassword("sam@mail.example", "secret1", "account", DevConstants.env_server_name);
		App.start();
		App.waitFor("ZZ_UI_STATE_HOME", 15);
	}

	@Test
	public void accountStoredForAnotherServerIsNotUsed() throws Exception {
		App.account("sam@mail.example", "secret1");
		// The stored account names a different server, so the start stays on the login screen even
		// though the credentials are right.
		App.preferences().setCustomerUsernameAndPassword("sam@mail.example", "secret1", "account", "as1.example");
		App.start();
		App.waitFor("ZZ_UI_STATE_LOGIN", 5);
	}

	@Test
	public void resetPasswordSendsANewOne() throws Exception {
		App.account("rita@mail.example", "secret1");
		App.start();
		App.tap(R.id.btnEmailSignUp);
		App.tap(R.id.btnLoginResetPassword);
		// Sent with the e-mail field empty, the dialog stays open and the server's password is
		// unchanged.
		App.tap(R.id.btnAction);
		Device.run(1);
		assertTrue("an empty e-mail keeps the dialog", App.view(R.id.edtResetPasswordEmail).isShown());
		assertEquals("secret1", Device.backend.customer("rita@mail.example").info.get("password").getAsString());
		App.type(R.id.edtResetPasswordEmail, "rita@mail.example");
		App.tap(R.id.btnAction);
		App.waitToShow(R.string.dialog_reset_password_success_message, 15);
		// The new password is made by the server, so only the change is checked.
		assertNotEquals("secret1", Device.backend.customer("rita@mail.example").info.get("password").getAsString());
	}

	@Test
	public void serverSelectorPointsTheAppAtTheChosenServer() throws Exception {
		// The selector is enabled before the start, so the login screen includes the spinner.
		DevConstants.enableLogonServerSelector = true;
		App.start();
		Spinner servers = (Spinner) App.view(R.id.spinnerServerSelector);
		// Choosing the fourth entry must reach three places: the stored LOGON_SERVER preference,
		// DevConstants.env_server_name and the API base of the config provider.
		servers.setSelection(3);
		Device.run(1);
		assertEquals("203.0.113.11", StaticPreferences.getString("LOGON_SERVER"));
		assertEquals("203.0.113.11", DevConstants.env_server_name);
		assertEquals("http://203.0.113.11/EasyTaxi/api/", ConfigProviderProxy.getInstance().getApiBase());
	}
}
