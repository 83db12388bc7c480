/*
 * Constant keys that each library exception passes as both its message and its localization key,
 * so clients can look up translated text.
 */
package com.garnovan.easytaxi.lib.api.exceptions;

/**
 * Internationalization keys for library exceptions
 *
 */
public interface ExceptionsLocalization {
	public static final String NETWORK_ERROR = "network_error";
	public static final String SERVICE_REQUEST_FAILED = "service_request_failed";
	public static final String UNKNOWN = "unknown_exeption";
	public static final String NOT_AUTORIZED = "not_autorized";
}
