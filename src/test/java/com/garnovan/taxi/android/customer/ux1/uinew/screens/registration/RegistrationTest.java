/*
 * Walks the registration screen end to end. An install-referrer broadcast supplies a tracking
 * code, and a first attempt fails while the backend has no distributor code. The form is then
 * checked for differing passwords, a taken e-mail and trailing spaces, ending in a successful
 * registration. The new customer's backend record shows what the app sent.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.registration;

import static org.junit.Assert.*;

import android.content.Intent;

import com.garnovan.taxi.android.customer.ux1.App;
import com.garnovan.taxi.android.customer.ux1.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import standin.device.AppProcess;
import org.robolectric.RuntimeEnvironment;

import standin.backend.Backend;
import standin.device.Device;

/** Registering a new account, with the tracking code of the install. */
@RunWith(AppProcess.class)
public class RegistrationTest {

	/** The backend stand-in knows no distributor code until a test gives it one: registration opens only then. */
	@Test
	public void newAccountIsRegisteredWithTheInstallTrackingCode() throws Exception {
		Backend backend = Device.startBackend();
		// This account exists already, so registering with its e-mail later gives the e-mail-busy
		// error.
		App.account("olga@mail.example", "secret1");
		// Sent before the start; its tracking_code value T-42 must end up as the customer's
		// trackingCode.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=ads&tracking_code=T-42"));
		App.start();
		App.tap(R.id.btnEmailSignUp);
		App.tap(R.id.btnLoginRegister);
		App.waitToShow(R.string.dialog_registration_error_invalid_code_message, 15);
		App.tap(R.id.btnBack2);

		backend.distributor(RuntimeEnvironment.getApplication().getString(R.string.distributor_code));
		App.tap(R.id.btnLoginRegister);
		App.waitFor("ZZ_UI_STATE_REGISTER", 5);
		App.type(R.id.edtRegistrationEmail, "olga@mail.example");
		App.type(R.id.edtRegistrationFirstName, "Nina");
		App.type(R.id.edtRegistrationLastName, "Popova");
		App.type(R.id.edtRegistrationPhone, "+359888000111");
		App.type(R.id.edtRegistrationPassword, "secret1");
		App.type(R.id.edtRegistrationConfirmPassword, "secret2");
		// With the confirmation differing, OK stays disabled, so no request is made.
		assertFalse("passwords differ", App.view(R.id.btnRegistrationOK).isEnabled());
		App.type(R.id.edtRegistrationConfirmPassword, "secret1");
		App.tap(R.id.btnRegistrationOK);
		App.waitToShow(R.string.dialog_registration_error_email_busy, 15);
		App.tap(R.id.btnBack2);
		// The e-mail-busy error clears the e-mail field, so it has to be typed again.
		assertEquals("", App.text(R.id.edtRegistrationEmail));

		// The keyboard's trailing space: the fields are checked trimmed and are to be sent so, as login sends them.
		App.type(R.id.edtRegistrationEmail, "nina@mail.example ");
		App.type(R.id.edtRegistrationPassword, "secret1 ");
		App.tap(R.id.btnRegistrationOK);
		App.waitToShow(R.string.dialog_registration_successful_message, 15);
		App.tap(R.id.btnBack2);
		App.waitFor("ZZ_UI_STATE_LOGIN", 5);
		Backend.Customer nina = backend.customer("nina@mail.example");
		// Stored without the trailing space that was typed.
		assertEquals("secret1", nina.info.get("password").getAsString());
		assertEquals("T-42", nina.info.get("trackingCode").getAsString());
	}
}
