/*
 * Unchecked exception recorded on a job whose response led to FAIL, carrying the HTTP status code.
 */
package com.garnovan.easytaxi.lib.android.downloader;

public class HTTPStatusException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	private int httpStatusCode;
	
	
	public HTTPStatusException(int statusCode) {
		super();
		this.httpStatusCode = statusCode;
	}
	
	public int getHttpStatusCode() {
		return httpStatusCode;
	}
	
	@Override
	public String getMessage() {
		// For example, code 404 gives "Permanent error with HTTP Status 404".
		return "Permanent error with HTTP Status " + this.httpStatusCode;
	}	
}
