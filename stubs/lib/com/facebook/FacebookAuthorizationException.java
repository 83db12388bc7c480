package com.facebook;

/**
 * Stand-in for the patched Facebook SDK 3.x FacebookAuthorizationException (not served; a sign-in
 * service): the patch added cancelCode, one of ErrorConstants.
 */
public class FacebookAuthorizationException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public int cancelCode;
}
