package com.garnovan.easytaxi.lib.api.exceptions;

/**
 * Can be fired when any other unknown exeption has been thrown.
 *
 */
public class EasyTaxiUnknownException extends EasyTaxiRuntimeException {
	private static final long serialVersionUID = 1L;
	
	public EasyTaxiUnknownException(Throwable cause) {
		// Wraps any other throwable under the UNKNOWN key; getCause returns it.
		super(ExceptionsLocalization.UNKNOWN, cause);
	}
	
}
