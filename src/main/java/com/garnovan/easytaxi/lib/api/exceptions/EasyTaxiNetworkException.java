package com.garnovan.easytaxi.lib.api.exceptions;

/**
 * Can be fired when device is not connected to network.
 *
 */
public class EasyTaxiNetworkException extends EasyTaxiRuntimeException {
	private static final long serialVersionUID = 1L;
	
	public EasyTaxiNetworkException(Throwable cause) {
		// Keeps the underlying failure, reachable through getCause; the message and key are
		// NETWORK_ERROR.
		super(ExceptionsLocalization.NETWORK_ERROR, cause);
	}
	
}
