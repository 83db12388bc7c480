package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Base64;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Google Play services' GoogleAuthUtil (the old monolithic Play services SDK is not
 * served; a sign-in service): issues a token for a Google account of the device, and the same token
 * again until it is invalidated. A token reads "ya29.<account, base64url>.<random>", so that the
 * token check (the backend stand-in's tokeninfo) can tell the account it was issued for.
 */
public class GoogleAuthUtil {
	/**
	 * account -> token
	 */
	private static final Map<String, String> tokens = new HashMap<String, String>();

	public static synchronized String getToken(Context context, String account, String scope)
			throws IOException, UserRecoverableAuthException, GoogleAuthException {
		if (!isDeviceAccount(context, account))
			throw new GoogleAuthException("BadUsername");
		String token = tokens.get(account);
		if (token == null) {
			token = "ya29." + Base64.encodeToString(account.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING)
					+ "." + UUID.randomUUID().toString().replace("-", "");
			tokens.put(account, token);
		}
		return token;
	}

	public static synchronized void invalidateToken(Context context, String token) {
		tokens.values().remove(token);
	}

	private static boolean isDeviceAccount(Context context, String account) {
		for (Account a : AccountManager.get(context).getAccountsByType("com.google")) {
			if (a.name.equals(account))
				return true;
		}
		return false;
	}
}
