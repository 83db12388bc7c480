/*
 * Holds the string keys that the exception classes in this package put at the start of their
 * messages.
 */
package com.garnovan.core.lib.api.exceptions;

public interface ExceptionsLocalization {
	
	
	public static final String NETWORK_ERROR = "network_error";
	
	public static final String NOT_AUTORIZED = "not_autorized";	
	
	public static final String UNKNOWN = "unknown_exeption";
	
	public static final String SERVICE_REQUEST_FAILED = "service_request_failed";

}
