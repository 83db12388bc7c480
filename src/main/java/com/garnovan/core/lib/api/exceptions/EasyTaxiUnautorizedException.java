/*
 * Runtime exception for refused authorization; its message is the NOT_AUTORIZED key with the
 * suffix appended directly, with no separator.
 */
package com.garnovan.core.lib.api.exceptions;
import com.garnovan.easytaxi.lib.api.exceptions.EasyTaxiRuntimeException;

public class EasyTaxiUnautorizedException extends EasyTaxiRuntimeException{
	
	private static final long serialVersionUID = 1L;
			
	public EasyTaxiUnautorizedException(String siffix){
		super(ExceptionsLocalization.NOT_AUTORIZED + siffix);
	}
}
