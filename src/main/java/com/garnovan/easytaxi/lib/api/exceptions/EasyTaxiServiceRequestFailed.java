/*
 * Reports a failed service request, keeping the numeric response code with the fixed
 * SERVICE_REQUEST_FAILED key; no cause is stored, so getCause returns null.
 */
package com.garnovan.easytaxi.lib.api.exceptions;

/**
 * Can be fired when service request fails
 *
 */
public class EasyTaxiServiceRequestFailed extends EasyTaxiRuntimeException {
	private static final long serialVersionUID = 1L;
	
	
	private int responseCode = 0;
	
	public EasyTaxiServiceRequestFailed(int responseCode) {
		super(ExceptionsLocalization.SERVICE_REQUEST_FAILED);
		this.responseCode = responseCode;
	}

	public int getResponseCode() {
		return responseCode;
	}
	

}
