/*
 * Carries one resolve request in one of two forms: by coordinates, or by location name with a
 * search mode. The coordinate constructors mark the coordinates valid and leave the name null, the
 * mode -1 and the device source null. The name constructor sets the coordinates to -1/-1 and marks
 * them invalid. areCoordinatesValid tells the two forms apart, and toString uses it to print
 * either the coordinates or the name.
 */
package com.garnovan.core.lib;

import android.content.Context;

import com.garnovan.core.lib.api.net.ICommunicator;

/**
 * Real resolve request, prepared for sending to the channel.
 */
public class ResolveLocAddressRequest {
	
	/**
	 * Search modes for name requests. Coordinate requests store -1, which is none of these values.
	 */
	public static final int SEARCH_BY_NAME_MODE_SINGLE_RESULT   		= 200;
	public static final int SEARCH_BY_NAME_MODE_ORDER_START_POINT   	= 201;
	public static final int SEARCH_BY_NAME_MODE_ORDER_END_POINT   		= 202;
	public static final int SEARCH_BY_NAME_MODE_FAVORITE   				= 203;

	public final double latitude;
	public final double longitude;
	public final boolean areCoordinatesValid;
	
	public final String locationName;
	public final int searchByNameMode;
	
	public final boolean useProxyIfNeeded;
	
	public final ResolveLocAddressParams textParams;
	
	public final Context context;
	public final ICommunicator communicator;
	
	public final double[] maxServicedArea; 
	public final LocSourceBean deviceLsb;
	
	public ResolveLocAddressRequest(double latitude, double longitude, ResolveLocAddressParams textParams, Context context, ICommunicator communicator, double[] maxServicedArea) {
		// Proxy use is off by default for coordinate requests.
		this(latitude, longitude, textParams, context, communicator, maxServicedArea, false);
	}
	
	public ResolveLocAddressRequest(double latitude, double longitude, ResolveLocAddressParams textParams, Context context, ICommunicator communicator, double[] maxServicedArea, boolean useProxyIfNeeded) {
		
		this.latitude = latitude;
		this.longitude = longitude;
		this.areCoordinatesValid = true;
		
		this.locationName = null;
		this.searchByNameMode = -1;

		this.textParams = textParams;
		
		this.context = context;
		this.communicator = communicator;
		
		this.maxServicedArea = maxServicedArea;
		this.useProxyIfNeeded = useProxyIfNeeded;
		this.deviceLsb = null;
	}
	
	public ResolveLocAddressRequest(String locationName, int searchByNameMode, ResolveLocAddressParams textParams, Context context, ICommunicator communicator, double[] maxServicedArea, LocSourceBean deviceLsb) {
		
		// -1/-1 is a real point on the globe, so readers must check areCoordinatesValid rather
		// than test these numbers.
		this.latitude = -1;
		this.longitude = -1;
		this.areCoordinatesValid = false;
		
		this.locationName = locationName;
		this.searchByNameMode = searchByNameMode;
		
		this.textParams = textParams;
		
		this.context = context;
		this.communicator = communicator;
		
		this.maxServicedArea = maxServicedArea;
		// Name searches always allow the proxy, whatever the caller wants.
		this.useProxyIfNeeded = true;
		this.deviceLsb = deviceLsb;
	}
	
	public double[] getMaxServicedArea() {
		return maxServicedArea;
	}
	
	public LocSourceBean getDeviceLsb() {
		return deviceLsb;
	}

	public boolean areCoordinatesValid() {
		return this.areCoordinatesValid;
	}
	
    @Override
    public String toString() {
    	    	
    	String st;
    	
    	if (areCoordinatesValid) {
    		st = "[for: " + this.latitude + " / " + this.longitude + "]";
    	}
    	else {
    		st = "[for: " + this.locationName + "]";
    	}

        return ("ResolveLocAddressRequest " + st);
    }
}
