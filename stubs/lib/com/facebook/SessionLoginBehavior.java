package com.facebook;

/**
 * Stand-in for the Facebook SDK 3.x SessionLoginBehavior (the app uses a patched SDK that is not
 * served; a sign-in service): the stand-in always signs in through its LoginActivity.
 */
public enum SessionLoginBehavior {
	SUPPRESS_SSO
}
