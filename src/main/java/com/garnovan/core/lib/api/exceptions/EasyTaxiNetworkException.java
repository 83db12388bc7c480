/*
 * Runtime exception wrapping a network failure; its message joins the NETWORK_ERROR key and the
 * cause's text, and the cause stays retrievable.
 */
package com.garnovan.core.lib.api.exceptions;
import com.garnovan.easytaxi.lib.api.exceptions.EasyTaxiRuntimeException;

public class EasyTaxiNetworkException extends EasyTaxiRuntimeException{

	private static final long serialVersionUID = 1L;
	
	private Throwable internalReason;
	
	public EasyTaxiNetworkException(Throwable reason){
		// String concatenation turns a null reason into the text "null" instead of failing.
		super(ExceptionsLocalization.NETWORK_ERROR + " / " + reason);
		
		internalReason = reason;
	}
	
	public Throwable getInternalReason() {
		return internalReason;
	}

}
