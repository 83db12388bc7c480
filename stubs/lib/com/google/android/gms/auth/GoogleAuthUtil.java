package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Google Play services' GoogleAuthUtil (the old monolithic Play services SDK is not
 * served; a sign-in service): issues a token for a Google account of the device, and the same token
 * again until it is invalidated.
 */
public class GoogleAuthUtil {
	/**
	 * token -> account
	 */
	private static final Map<String, String> tokens = new HashMap<String, String>();

	public static synchronized String getToken(Context context, String account, String scope)
			throws IOException, UserRecoverableAuthException, GoogleAuthException {
		if (!isDeviceAccount(context, account))
			throw new GoogleAuthException("BadUsername");
		for (Map.Entry<String, String> entry : tokens.entrySet()) {
			if (entry.getValue().equals(account))
				return entry.getKey();
		}
		String token = UUID.randomUUID().toString();
		tokens.put(token, account);
		return token;
	}

	public static synchronized void invalidateToken(Context context, String token) {
		tokens.remove(token);
	}

	/**
	 * The account a valid token was issued for, or null: what Google's token check answers.
	 */
	public static synchronized String getAccount(String token) {
		return tokens.get(token);
	}

	private static boolean isDeviceAccount(Context context, String account) {
		for (Account a : AccountManager.get(context).getAccountsByType("com.google")) {
			if (a.name.equals(account))
				return true;
		}
		return false;
	}
}
