/*
 * Drives the login screen's Google and Facebook buttons. googleAccounts adds Google-type accounts
 * to Robolectric's AccountManager shadow. distributorKnown gives the backend the app's distributor
 * code, which the first test needs because a Google account unknown to the server is registered
 * there before the login. The Facebook tests set or leave unset LoginActivity.ACCOUNT_PROPERTY,
 * and the finally block clears it so a later test sees no account.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.widget.ListView;

import com.garnovan.taxi.android.customer.ux1.App;
import com.garnovan.taxi.android.customer.ux1.R;
import com.facebook.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import standin.device.AppProcess;
import org.robolectric.RuntimeEnvironment;

import standin.device.Device;

/** Logging in with the device's Google account or with Facebook. */
@RunWith(AppProcess.class)
public class SocialLoginTest {

	static void googleAccounts(String... emails) {
		for (String email : emails) {
			// Each e-mail becomes an account of type com.google on the device.
			shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(email, "com.google"));
		}
	}

	static void distributorKnown() throws Exception {
		// The code is read from the app's own resources, so the backend accepts the code the app
		// sends.
		Device.startBackend().distributor(RuntimeEnvironment.getApplication().getString(R.string.distributor_code));
	}

	@Test
	public void googleAccountNewToTheServerIsRegisteredAndLoggedIn() throws Exception {
		distributorKnown();
		googleAccounts("gina@gmail.example");
		App.start();
		App.tap(R.id.btnGoogleSignup);
		App.waitFor("ZZ_UI_STATE_HOME", 15);
		// The password the backend created for the new account is the one the app keeps.
		assertEquals(Device.backend.customer("gina@gmail.example").info.get("password").getAsString(), App.preferences().getCustomerPassword());
		assertEquals("google", App.preferences().getCustomerLoginType());
	}

	@Test
	public void googleAccountIsPickedWhenTheDeviceHasSeveral() throws Exception {
		App.account("hal@gmail.example", "secret1");
		googleAccounts("gina@gmail.example", "hal@gmail.example");
		App.start();
		App.tap(R.id.btnGoogleSignup);
		((ListView) App.view(R.id.listMain)).performItemClick(null, 1, 1);
		App.waitFor("ZZ_UI_STATE_HOME", 15);
		assertEquals("hal@gmail.example", App.preferences().getCustomerUsername());
	}

	@Test
	public void googleLoginWithoutAccountsSaysSo() throws Exception {
		App.start();
		App.tap(R.id.btnGoogleSignup);
		// The screen's texts are the assertion message, so a failure shows what was on screen
		// instead.
		assertTrue(App.texts().toString(), App.shows(R.string.dialog_google_login_no_accounts_message));
	}

	@Test
	public void facebookLoginThroughTheProxyActivity() throws Exception {
		App.account("fay@mail.example", "secret1");
		System.setProperty(LoginActivity.ACCOUNT_PROPERTY, "fay@mail.example");
		try {
			App.start();
			App.tap(R.id.btnFacebookSignup);
			App.waitFor("ZZ_UI_STATE_HOME", 15);
			assertEquals("fay@mail.example", App.preferences().getCustomerUsername());
		} finally {
			// Cleared in finally so the property never reaches the cancelled-login test.
			System.clearProperty(LoginActivity.ACCOUNT_PROPERTY);
		}
	}

	@Test
	public void facebookLoginCancelledSaysSo() throws Exception {
		App.start();
		App.tap(R.id.btnFacebookSignup);
		App.waitToShow(R.string.dialog_facebook_login_failed_warning_message, 15);
		assertEquals("ZZ_UI_STATE_LOGIN", App.state());
	}
}
