package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the Facebook SDK 3.x LoginActivity (the app uses a patched SDK that is not served; a
 * sign-in service): signs in the account that the system property facebook.account names and
 * returns it with a new access token; with no account set the login is cancelled. A token reads
 * "EAAB.<account, base64url>.<random>", so that the app's server (the backend stand-in) can tell
 * the account it stands for.
 */
public class LoginActivity extends Activity {
	public static final String ACCOUNT_PROPERTY = "facebook.account";
	static final String EXTRA_EMAIL = "email";
	static final String EXTRA_ACCESS_TOKEN = "access_token";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String account = System.getProperty(ACCOUNT_PROPERTY);
		if (account == null || account.length() == 0) {
			setResult(RESULT_CANCELED);
		} else {
			Intent data = new Intent();
			data.putExtra(EXTRA_EMAIL, account);
			data.putExtra(EXTRA_ACCESS_TOKEN, "EAAB." + Base64.encodeToString(account.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING)
					+ "." + UUID.randomUUID().toString().replace("-", ""));
			setResult(RESULT_OK, data);
		}
		finish();
	}
}
