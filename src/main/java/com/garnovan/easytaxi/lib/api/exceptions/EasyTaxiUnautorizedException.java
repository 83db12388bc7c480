package com.garnovan.easytaxi.lib.api.exceptions;

/**
 * Can be fired when user is not autorized to perform some operation.
 *
 */
public class EasyTaxiUnautorizedException extends EasyTaxiRuntimeException {
	private static final long serialVersionUID = 1L;
	
	public EasyTaxiUnautorizedException() {
		// No cause is kept, so getCause returns null.
		super(ExceptionsLocalization.NOT_AUTORIZED);
	}
}
