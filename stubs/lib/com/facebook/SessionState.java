package com.facebook;

/**
 * Stand-in for the Facebook SDK 3.x SessionState (the app uses a patched SDK that is not served; a
 * sign-in service).
 */
public enum SessionState {
	CREATED,
	OPENING,
	OPENED,
	CLOSED_LOGIN_FAILED,
	CLOSED
}
