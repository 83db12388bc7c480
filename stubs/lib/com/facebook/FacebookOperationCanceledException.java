package com.facebook;

/**
 * Stand-in for the patched Facebook SDK 3.x FacebookOperationCanceledException (not served; a
 * sign-in service): the patch added cancelCode, one of ErrorConstants.
 */
public class FacebookOperationCanceledException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public int cancelCode;

	public FacebookOperationCanceledException(String message, int cancelCode) {
		super(message);
		this.cancelCode = cancelCode;
	}
}
