/*
 * Runtime exception for unexpected failures; its message is only the UNKNOWN key, so the wrapped
 * cause is absent from it and is read back through getInternalReason.
 */
package com.garnovan.core.lib.api.exceptions;
import com.garnovan.easytaxi.lib.api.exceptions.EasyTaxiRuntimeException;

public class EasyTaxiUnknownException extends EasyTaxiRuntimeException{
	
	private static final long serialVersionUID = 1L;
	
	private Throwable internalReason;

	public EasyTaxiUnknownException(Throwable reason){
		super(ExceptionsLocalization.UNKNOWN);
		
		this.internalReason = reason;
	}
	
	public Throwable getInternalReason() {
		return internalReason;
	}
	
}
