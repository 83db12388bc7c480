package com.garnovan.core.lib;

/**
 *	Holds information about last loc source messages with states of GPS chip.
 *	It does not hold coordinates like LocSourceBean or relative information like LocSourceValidationInfo.
 */
public interface LocSourceGPSHealth {
	
	public long getCreateRealtime();
	
	/**
	 * All values are realtime timestamps, comparable with each other and with getCreateRealtime.
	 */
	public long getLastNmeaMessageRealtime();
	
	public long getLastNmeaGoodCoordsRealtime();
	
	public long getLastNmeaMediumCoordsRealtime();
	
	public long getLastNmeaNullCoordsRealtime();	
}
