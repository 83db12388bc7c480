package com.facebook;

/**
 * Stand-in for the Facebook SDK 3.x Response (the app uses a patched SDK that is not served; a
 * sign-in service): the outcome of a request, for the log.
 */
public class Response {
	private final String error;

	Response(String error) {
		this.error = error;
	}

	@Override
	public String toString() {
		return "Response [error: " + error + "]";
	}
}
