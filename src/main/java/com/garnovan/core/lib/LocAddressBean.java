/*
 * Read-only view of a location/address resolve result: coordinates, street, city and country
 * parts, a human-readable address, a resolve status and type, timestamps, result counts and debug
 * text. Status and type values are the int constants declared here. A status below zero means the
 * resolve failed or was canceled. getAllResults gives access to every result the resolve produced.
 */
package com.garnovan.core.lib;

public interface LocAddressBean {

	// ===================================================================
	//                        Error / resolve_status codes
	// ===================================================================

	public final static int RESOLVE_STATUS_NOT_STARTED = 0;

	/**
	 * Progress statuses are not started 0, in progress 11 and done 12. Every error and the
	 * canceled code are negative, so a status < 0 check separates failures from every progress
	 * state.
	 */
	public final static int RESOLVE_STATUS_IN_PROGRESS = 11;
	
	public final static int RESOLVE_STATUS_DONE = 12;

	// All values less than 0 are error codes.
	public final static int RESOLVE_STATUS_ERROR_IO				        = -31;
	public final static int RESOLVE_STATUS_ERROR_IO_JSON			= -32;
	public final static int RESOLVE_STATUS_ERROR_IO_SERVICE_EX		= -33;
	
	public final static int RESOLVE_STATUS_ERROR_OVER_QUERY_LIMIT                      = -22;
	public final static int RESOLVE_STATUS_ERROR_SERVICE_NOT_AVAILABLE                 = -21;
	public final static int RESOLVE_STATUS_ERROR_UNABLE_TO_PARSE_RESPONSE              = -23;
	public final static int RESOLVE_STATUS_ERROR_TIMED_OUT_WAITING_FOR_RESPONSE        = -24;

	public final static int RESOLVE_STATUS_ERROR_CHANNEL_TEMPORARY_DISABLED            = -39;

	public final static int RESOLVE_STATUS_ERROR_OTHER1                                = -41;
	public final static int RESOLVE_STATUS_ERROR_OTHER2                                = -42;
	public final static int RESOLVE_STATUS_ERROR_OTHER3                                = -43;
	public final static int RESOLVE_STATUS_ERROR_OTHER4                                = -44;
	
	/**
	 * Canceled is negative like the error codes, so a plain status < 0 test counts a canceled
	 * resolve as a failure too.
	 */
	public final static int RESOLVE_STATUS_CANCELED                                    = -101;
	
	// ===================================================================
	
	public final static int RESOLVE_TYPE_LOC_TO_ADDRESS = 1;
	public final static int RESOLVE_TYPE_ADDRESS_TO_LOC = 2;
	public final static int RESOLVE_TYPE_SAVED          = 3;	// This is the special case of the resolve from address to location.
	
	public double getLongitude();
	public double getLatitude();
	
	// For these fields it is not required to be not null, i.e. it can be not present in some channels but present in others. 
	public String getLocationName();
	public String getAddressNickName();
	public boolean isNonGeneralPoi();
	public boolean isDuplicate();

	/**
	 * Callers should check this flag before relying on the latitude and longitude getters.
	 */
	public boolean areCoordinatesValid();

	public int getRestrictionMaxResults();
	
	public String getStreetName();
	public String getStreetNumber();
	public String getStreetNameAndNumber();
	
	public String getCityName();
	public String getCountryName(); 
	public String getHumanAddress();	
	
	/**
	 * Holds one of the RESOLVE_STATUS constants above; compare against zero to tell errors from
	 * progress.
	 */
	public int getResolveStatus();
	public int getResolveType();
	public boolean isResolveLocToAddress();
	
	public long getCreateTime();
	public long getResolveEndTime();
	
	public int getNumberOfResults();
	
	public int getNumberOfResults2();
	
	public String getDebugInfo();
	
	public String getDebugString();
	
	public String getDebugStringNoDashes();
	
	public int getLocAddressSource();		// Where given LocAddressBean was taken from
		
	/**
	 * Returns every result of the resolve; a bean that holds a single result may return an array
	 * containing just itself.
	 */
	public LocAddressBean[] getAllResults();
		
	/**
	 * Opaque payload carried with the bean; this interface gives it no type, so callers must know
	 * what they stored.
	 */
	public Object getExternalData();
}
