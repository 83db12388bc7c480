package com.google.android.gms.auth;

/**
 * Stand-in for Google Play services' GoogleAuthException (the old monolithic Play services SDK is
 * not served): a token could not be issued.
 */
public class GoogleAuthException extends Exception {
	private static final long serialVersionUID = 1L;

	public GoogleAuthException(String message) {
		super(message);
	}
}
