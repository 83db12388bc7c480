package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' ConnectionResult (the old monolithic Play services SDK is not
 * served): the status codes of the service check.
 */
public class ConnectionResult {
	public static final int SUCCESS = 0;
	public static final int SERVICE_MISSING = 1;
	public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
	public static final int SERVICE_DISABLED = 3;
	public static final int SERVICE_INVALID = 9;

	private final int statusCode;

	public ConnectionResult(int statusCode) {
		this.statusCode = statusCode;
	}

	@Override
	public String toString() {
		return "ConnectionResult [statusCode: " + statusCode + "]";
	}
}
