/*
 * Defines integer codes for the client app's outcomes: one success value, cancellation codes in
 * the 100s, error codes in the 200s, and three base values at whole thousands.
 */
package com.facebook;

/**
 * Error codes for failures and cancellations in the client app.
 */
public interface ErrorConstants 
{
	/**
	 * At 91, the success code sits below every cancellation and error code, so it cannot collide
	 * with them.
	 */
	public static final int EVERYTHING_OK = 91;
	
	/**
	 * Every cancellation code falls between 101 and 123, below the first error code at 201.
	 */
	public static final int CANCEL_FROM_PROGRESS_DIALOG = 101;
	public static final int CANCEL_FROM_MAIN_DIALOG = 102;
	public static final int CANCEL_FROM_CROSS_IMAGE_CLICK = 103;
	public static final int CANCEL_FROM_ACTIVITY_RESULT_CANCELED = 104;
	public static final int CANCEL_FROM_NATIVE_PROTOCOL_MAYBE = 110;
	public static final int CANCEL_FROM_WEB_VIEW_CLIENT_ACCESS_DENIED = 111;
	public static final int CANCEL_FROM_WEB_VIEW_CLIENT_OAUTH_ACCESS_DENIED = 112;
	public static final int CANCEL_FROM_WEB_VIEW_CLIENT_CANCEL_URI = 113;
	
	public static final int CANCEL_FROM_KATANA_PROXY_AUTH_HANDLER_1 = 121;
	public static final int CANCEL_FROM_KATANA_PROXY_AUTH_HANDLER_2 = 122;
	public static final int CANCEL_FROM_KATANA_PROXY_AUTH_HANDLER_3 = 123;
	
	public static final int ERROR_FROM_KATANA_PROXY_AUTH_HANDLER_1 = 221;
	public static final int ERROR_FROM_KATANA_PROXY_AUTH_HANDLER_2 = 222;
	
	public static final int ERROR_FROM_CREATE_REAUTH_VALIDATION_BATCH_1 = 223;
	public static final int ERROR_FROM_CREATE_REAUTH_VALIDATION_BATCH_2 = 224;
	
	public static final int ERROR_NO_INTERNET_PERMISSION = 201;
	public static final int ERROR_FROM_LEGACY_AUTH = 203;
	public static final int ERROR_NO_RESULT_FROM_ANY_HANDLER = 204;
	
	public static final int ERROR_ACTIVITY_CANCELED = 294;
	public static final int ERROR_SESSION_IS_NULL = 295;
	public static final int ERROR_CANNOT_OBTAIN_USER_INFO = 296;
	public static final int ERROR_UNKNOWN_297 = 297;
	public static final int ERROR_UNKNOWN_298 = 298;

	
	
	/**
	 * The three bases are 1000 apart and sit above every fixed code here, the highest being 298.
	 */
	public static final int ERROR_FROM_WEB_DIALOG_ON_RECEIVED_ERROR_BASE = 1000;
	public static final int ERROR_FROM_WEB_DIALOG_ON_RECEIVED_SSL_ERROR_BASE = 2000;
	public static final int ERROR_FROM_WEB_DIALOG_ON_SERVER_ERROR_BASE = 3000;
}
